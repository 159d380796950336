/*
 * Stand-in for the app's backend: the loan products of stub-api/loans.json (list with filters,
 * search, sort and paging; detail; filter options) and the user's applications. An application
 * counts for the product's apply_num, the task wall (first_request, every_day_request), the
 * inviter's commission and the return-cash claim.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;
import com.lorrilia.mmd.server.StubServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LoanApi {

    /** An application (bean/loans/LoansHistory): its id and product. */
    static final class Apply {
        final int id;
        final int productId;

        Apply(int id, int productId) {
            this.id = id;
            this.productId = productId;
        }
    }

    /** A user's applications, newest first, and the products ever applied for (deleting history keeps them). */
    static final class Applies {
        final List<Apply> list = new ArrayList<>();
        final Set<Integer> products = new LinkedHashSet<>();
    }

    /** Applications of all users: the last id and the count by product. */
    static final class Counts {
        int last;
        final Map<Integer, Integer> byProduct = new HashMap<>();
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    private LoanApi() {
    }

    static void install(StubServer s) {
        JsonObject data = s.readJson("loans.json").getAsJsonObject();
        List<JsonElement> products = StubServer.list(data.get("products"));
        // bean/other/LoansPage: filters intro, is_first, plat_name (part of the name), credit_limit,
        // expire_date and feature; order sorts; message_num counts the user's unread messages
        s.route("GET", "api/v1/loan", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : products) {
                JsonObject product = served(s, element);
                if (matches(call, product)) {
                    found.add(product);
                }
            }
            for (JsonElement order : data.getAsJsonObject("search").getAsJsonArray("order")) {
                JsonObject option = order.getAsJsonObject();
                if (option.has("sort") && option.get("value").getAsInt() == call.number("order", 0)) {
                    Comparator<JsonObject> sort = Comparator.comparingDouble(p -> number(p.get(option.get("sort").getAsString()).getAsString()));
                    found.sort(option.has("asc") ? sort : sort.reversed());
                }
            }
            Account user = call.userOrNull();
            JsonObject page = s.page(call, found);
            page.addProperty("total_apply", s.state(s, Counts.class).byProduct.values().stream().mapToInt(Integer::intValue).sum());
            page.addProperty("message_num", user == null ? 0 : NewsApi.unread(s, user));
            return page;
        });
        s.route("GET", "api/v1/loan/create", call -> data.get("search"));
        // bean/loans/LoansDetail: apply_number is the product's applications
        s.route("GET", "api/v4/loan/{id}", call -> {
            JsonObject product = served(s, product(products, call.param("id")));
            product.addProperty("apply_number", product.get("apply_num").getAsInt());
            return product;
        });
        // an application; the app then opens the product's page
        s.route("POST", "api/v3/loan/{id}", call -> {
            apply(s, call.user(), product(products, call.param("id")));
            return null;
        });
        // the older application that answers the page to open (the id may come under an empty name)
        s.route("POST", "api/v1/loan", call -> {
            JsonObject product = product(products, idParam(call));
            apply(s, call.user(), product);
            JsonObject url = new JsonObject();
            url.add("url", product.get("url"));
            return url;
        });
        s.route("GET", "api/v1/loan/apply", call -> {
            List<JsonObject> history = new ArrayList<>();
            for (Apply apply : s.state(call.user(), Applies.class).list) {
                JsonObject product = served(s, product(products, String.valueOf(apply.productId))), item = new JsonObject();
                item.addProperty("id", apply.id);
                item.add("apply_num", product.get("apply_num"));
                item.add("get_product", product);
                history.add(item);
            }
            return s.page(call, history);
        });
        // deletes one application by id, or all of them with "all"
        s.route("DELETE", "api/v1/loan/apply", call -> {
            String id = idParam(call);
            if (!s.state(call.user(), Applies.class).list.removeIf(a -> id.equals("all") || id.equals(String.valueOf(a.id)))) {
                throw new ApiError(404, "记录不存在");
            }
            return null;
        });
    }

    /** The id sent under "id", or under an empty name as some callers send it. */
    static String idParam(Call call) throws ApiError {
        String id = call.param("id") != null ? call.param("id") : call.param("");
        if (id == null || id.isEmpty()) {
            throw new ApiError(400, "缺少参数 id");
        }
        return id;
    }

    private static JsonObject product(List<JsonElement> products, String id) throws ApiError {
        for (JsonElement product : products) {
            if (product.getAsJsonObject().get("id").getAsString().equals(id)) {
                return product.getAsJsonObject();
            }
        }
        throw new ApiError(404, "产品不存在");
    }

    /** A copy of the product as served: apply_num counts this run's applications too. */
    private static JsonObject served(StubServer s, JsonElement product) {
        JsonObject copy = product.getAsJsonObject().deepCopy();
        copy.addProperty("apply_num", String.valueOf(copy.get("apply_num").getAsInt()
                + s.state(s, Counts.class).byProduct.getOrDefault(copy.get("id").getAsInt(), 0)));
        return copy;
    }

    private static boolean matches(Call call, JsonObject product) {
        String name = call.param("plat_name");
        if (name != null && !product.get("plat_name").getAsString().contains(name)) {
            return false;
        }
        for (String flag : new String[]{"intro", "is_first"}) {
            if (call.param(flag) != null && call.number(flag, 0) != product.get(flag).getAsInt()) {
                return false;
            }
        }
        for (String filter : new String[]{"credit_limit", "expire_date", "feature"}) {
            int value = call.number(filter, 0);
            JsonElement tag = product.getAsJsonObject("tags").get(filter);
            if (value != 0 && !(tag.isJsonArray() ? StubServer.list(tag).stream().anyMatch(t -> t.getAsInt() == value) : tag.getAsInt() == value)) {
                return false;
            }
        }
        return true;
    }

    /** The number at the start of a text ("85%" gives 85, "10分钟" 10), 0 for none. */
    private static double number(String text) {
        Matcher matcher = NUMBER.matcher(text);
        return matcher.find() ? Double.parseDouble(matcher.group()) : 0;
    }

    private static void apply(StubServer s, Account account, JsonObject product) {
        Counts counts = s.state(s, Counts.class);
        int id = product.get("id").getAsInt();
        counts.byProduct.merge(id, 1, Integer::sum);
        s.state(account, Applies.class).list.add(0, new Apply(++counts.last, id));
        s.state(account, Applies.class).products.add(id);
        ActiveApi.task(s, account, "first_request");
        ActiveApi.task(s, account, "every_day_request");
        InviteApi.metTarget(s, account);
    }

    /** The products the user applied for, as bean/loans/Loans (for the return-cash claim). */
    static List<JsonObject> applied(StubServer s, Account account) {
        JsonObject data = s.readJson("loans.json").getAsJsonObject();
        Set<Integer> ids = s.state(account, Applies.class).products;
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (ids.contains(product.getAsJsonObject().get("id").getAsInt())) {
                products.add(served(s, product));
            }
        }
        return products;
    }
}
