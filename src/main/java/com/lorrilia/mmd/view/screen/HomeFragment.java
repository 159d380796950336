/*
 * Drives the home screen's widgets from data the caller pushes in: an auto-playing image banner,
 * two recommended loan slots, a stacked list of loan product rows, counters and a flipping loan
 * message. initWidget fills the two fixed bottom entries and a placeholder message; later calls
 * such as setBanners, setLoans and setLoanItems rebuild their parts from lists. Clicks on
 * recommended slots and product rows all go through one LoansClickListener field that is read at
 * click time, so the listener may be set before or after the data. Widgets are looked up by id on
 * each call rather than stored.
 */
package com.lorrilia.mmd.view.screen;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerListener;
import com.ms.banner.view.BannerViewPager;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.loans.Loans;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.FlipperTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseView {
    @Override
    public void initWidget() {
        super.initWidget();
        initBottomItems();
    }

    public void setLoansItemClickListener(LoansClickListener loansClickListener){
        this.loansClickListener = loansClickListener;
    }


    public void setLocation(String location){
        TextView view = getView(R.id.tv_location);
        view.setText(location);
    }

    public String getLocation(){
        TextView view = getView(R.id.tv_location);
        return view.getText().toString();
    }

    public void setBanners(@NonNull List<String> banners, OnBannerListener listener){
        // A single banner is laid out edge to edge; two or more get side margins through
        // setBannerMargin, so a size of 1 gives margin 0.
        boolean isSingleBan = banners.size() == 1;
        Banner banner = getView(R.id.banner);
        setBannerMargin(isSingleBan);

        // The offscreen limit equals the banner count, so every page stays built, and each page
        // gets an ImageBannerHolder that loads its URL string.
        banner.setAutoPlay(true).setOffscreenPageLimit(banners.size())
                .setPages(banners, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new ImageBannerHolder();
                    }
                })
                .setDelayTime(4000)
                .setOnBannerListener(listener)
                .setBannerAnimation(Transformer.Scale).start();
    }

    /**
     * Fills at most the two recommended slots in list order: one loan fills only rl_container_1
     * and leaves the second slot as it was, and a third or later loan is ignored. Null or empty
     * lists change nothing.
     */
    public void setLoans(List<Loans> loans){
        if (ObjectUtils.isNotEmpty(loans)){
            if (loans.size() >= 1){
                fillRecommendItem(loans.get(0), R.id.rl_container_1);
                if (loans.size() >= 2){
                    fillRecommendItem(loans.get(1), R.id.rl_container_2);
                }
            }
        }
    }

    public void setPeopleNum(int num){
        TextView tv = getView(R.id.tv_people_num);
        tv.setText("今日已有" + num + "人申请");
    }

    public void setUnreadCount(int count){
        TextView tv = getView(R.id.tv_un_read);
        // Zero hides the badge; any other value, negatives included, is shown as its decimal text.
        tv.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        tv.setText(String.valueOf(count));
    }

    public void showLoanSuccessMessage(String prov, String username, String money, String platName){
        // Replaces the marquee data with this single message, where the amount sits inside an HTML
        // font tag with color #ff481f.
        ArrayList<String> arr = new ArrayList<>();
        arr.add(prov + " " + username + " 成功放款<font color=\"#ff481f\">" + money + "元</font> " +  platName);
        setMarqueeData(arr);
    }

    public void setLoanItems(List<Loans> loans){
        // Null or empty input leaves the previously added rows in place.
        if (ObjectUtils.isNotEmpty(loans)){
            LinearLayout layout = getView(R.id.ll_container);
            // keep the last child, drop the previously added product views
            if (layout.getChildCount()>1){
                // Example: with 4 children, indices 0 to 2 are removed and the former last child
                // becomes index 0.
                layout.removeViewsInLayout(0, layout.getChildCount() -1);
            }
            // Each row gets full width and a height taken from product_loans_height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getActivity().getResources().getDimension(R.dimen.product_loans_height));
            // reversed so that inserting at index 0 keeps the original order
            Collections.reverse(loans);
            for (Loans l : loans){
                layout.addView(createLoanView(l), 0, params);
            }
        }
    }

    /**
     * Used both for the placeholder in initBottomItems and by showLoanSuccessMessage; each call
     * hands the flipper a new message list.
     */
    private void setMarqueeData(ArrayList<String> messages){
        FlipperTextView flipView = getView(R.id.tv_money_num);
        flipView.setData(messages);
        flipView.setFlipInterval(1);
        flipView.start();
        flipView.stop();
    }

    /**
     * Binds one loan to a recommend slot by id. The click handler reads loansClickListener only
     * when clicked, so a listener set later still gets the loan id, and a null listener makes the
     * click do nothing.
     */
    private void fillRecommendItem(final Loans loans, int id) {
        View recommendItem = getView(id);
        ImageView logo = (ImageView) recommendItem.findViewById(R.id.iv_logo);
        TextView name = (TextView) recommendItem.findViewById(R.id.tv_recommend_name);
        TextView limit = (TextView) recommendItem.findViewById(R.id.tv_recommend_limit);
        Glide.with((Activity) getActivity()).load(loans.getImg())
                .into(logo);
        name.setText(loans.getPlatName());
        limit.setText(loans.getCreditLimit());
        recommendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotNull(loansClickListener)){
                    loansClickListener.onLoanClick(loans.getId());
                }
            }
        });
    }

    /**
     * Inflates a product row without a parent, so the layout params passed in setLoanItems decide
     * its size. The remark tag is hidden when the remark is null or empty, and the apply count is
     * followed by a fixed suffix.
     */
    private View createLoanView(final Loans loans) {
        View loanView = LayoutInflater.from(getActivity()).inflate(R.layout.item_loan_product, null, false);
        ImageView logo = (ImageView) loanView.findViewById(R.id.iv_logo);
        TextView name = (TextView) loanView.findViewById(R.id.tv_name);
        TextView trait = (TextView) loanView.findViewById(R.id.tv_trait);
        TextView recommend = (TextView) loanView.findViewById(R.id.tv_recommend_limit);
        TextView limit = (TextView) loanView.findViewById(R.id.tv_limit);
        TextView deadline = (TextView) loanView.findViewById(R.id.tv_deadline);
        TextView peopleText = (TextView) loanView.findViewById(R.id.tv_people_num);
        Glide.with((Activity) getActivity()).load(loans.getImg())
                .into(logo);
        name.setText(loans.getPlatName());
        trait.setVisibility(TextUtils.isEmpty(loans.getRemark()) ? View.GONE : View.VISIBLE);
        trait.setText(loans.getRemark());
        recommend.setText(loans.getOneWord());
        limit.setText(loans.getCreditLimit());
        deadline.setText(loans.getExpireDate());
        peopleText.setText(loans.getApplyNum() + "人今日申请");
        // Same click rule as fillRecommendItem: the listener is read when clicked and skipped if
        // null.
        loanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotNull(loansClickListener)){
                    loansClickListener.onLoanClick(loans.getId());
                }
            }
        });
        return loanView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Each holder's createView stores the image view it inflated, and onBind loads the URL into
     * that stored view, so onBind works only after createView has run on the same holder. The data
     * object is cast to String, matching the List<String> given to setPages.
     */
    private class ImageBannerHolder implements BannerViewHolder {
        private ImageView bannerImage;

        @Override
        public void onBind(Context context, int position, Object data) {
            loadBannerImage(context, position, (String) data);
        }

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
            return view;
        }

        public void loadBannerImage(final Context context, final int position, final String imgUrl){
            // Glide is bound to the enclosing screen's activity rather than to the context
            // argument.
            Glide.with((Activity) getActivity()).load(imgUrl)
                    .into(bannerImage);
        }
    }

    /**
     * Receives the id of the clicked loan from either a recommended slot or a product row.
     */
    public interface LoansClickListener{
        void onLoanClick(int platId);
    }

    /**
     * Null until setLoansItemClickListener is called, so clicks before then are dropped.
     */
    private LoansClickListener loansClickListener;

    /**
     * Replaces the pager's layout params with new MATCH_PARENT ones, so params from the layout
     * file are dropped and only the side margins set here remain: a single banner gets 0, and more
     * banners get banner_left_right_margin on both sides.
     */
    private void setBannerMargin(boolean singleBan) {
        Banner banner = getView(R.id.banner);
        BannerViewPager vp = (BannerViewPager) banner.findViewById(R.id.bannerViewPager);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        final int marg = singleBan ? 0 : (int) getActivity().getResources().getDimension(R.dimen.banner_left_right_margin);
        layoutParams.leftMargin = marg;
        layoutParams.rightMargin = marg;
        vp.setLayoutParams(layoutParams);
    }

    /**
     * Fills the two bottom entries from fixed drawables and strings, and shows a placeholder
     * message until showLoanSuccessMessage replaces it.
     */
    private void initBottomItems(){
        setBottomItem(R.id.rl_bottom_1, R.drawable.ic_home_search_credit_bottom, getActivity().getString(R.string.home_search_credit), getActivity().getString(R.string.home_search_credit_desc));
        setBottomItem(R.id.rl_bottom_2, R.drawable.ic_home_wechat_bottom, getActivity().getString(R.string.home_take_wechat), getActivity().getString(R.string.home_take_wechat_desc));
        ArrayList<String> messages = new ArrayList<>();
        messages.add("更多信息加载中");
        setMarqueeData(messages);
    }

    /**
     * Looks up children by the same ids as fillRecommendItem, but sets a local drawable and
     * attaches no click handler.
     */
    private void setBottomItem(int id, int imgId, String title, String desc) {
        View itemView = getView(id);
        ImageView logo = (ImageView) itemView.findViewById(R.id.iv_logo);
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_recommend_name);
        TextView limit = (TextView) itemView.findViewById(R.id.tv_recommend_limit);
        logo.setImageResource(imgId);
        nameText.setText(title);
        limit.setText(desc);
    }
}
