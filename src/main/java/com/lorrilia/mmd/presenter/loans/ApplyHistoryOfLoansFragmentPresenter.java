/*
 * Lists the user's loan application history in pages, with swipe-to-delete, a clear-all action,
 * and per-item dial and progress-query buttons. initListeners issues the first request; refresh
 * and reload reset to page 1 and null the adapter, and load-more advances pageNum, all through
 * loadData and the shared params map. The first successful page builds LoansAdapter, wires
 * load-more and child clicks, and attaches a new ItemTouchHelper whose swipe callback calls
 * loadHistory to delete that record on the server. loadHistory also serves clear(), passing "all"
 * with position -1, and on success removes the matching row or empties the list.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.loans.LoansHistory;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.iface.Clearable;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.common.RefreshListDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;
import com.lorrilia.mmd.view.widget.RecyclerViewSwipeHelperCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class ApplyHistoryOfLoansFragmentPresenter extends FragmentPresenter<RefreshListDelegate>
    implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.RequestLoadMoreListener, Clearable, OnErrorClickReloadListener {

  /**
   * Null until the first non-empty page arrives; refresh nulls it so the next response builds a
   * new adapter and swipe helper.
   */
  private LoansAdapter adapter;
  /**
   * Kept so the previous helper can be detached before a new one is attached after each refresh,
   * leaving one helper on the RecyclerView.
   */
  private ItemTouchHelper touchHelper;
  private int pageNum = 1;
  private int pageSize = 10;
  private HashMap<String, String> params = new HashMap<>();

  @Override
  protected Class<RefreshListDelegate> getDelegateClass() {
    return RefreshListDelegate.class;
  }

  @Override
  protected void initData() {
    super.initData();
    delegate.setOnRefreshListener(this);
    delegate.getErrorView().setReloadListener(this);
  }

  @Override
  public void onRefresh() {
    adapter = null;
    // The "limit" entry set in initListeners stays in params, so only the page has to be reset
    // here.
    pageNum = 1;
    params.put("page", String.valueOf(pageNum));
    loadData(false);
  }

  @Override
  public void onReloadClick() {
    onRefresh();
  }

  @Override
  public void onLoadMoreRequested() {
    // Pre-increments so the request asks for the next page; onError rolls pageNum back if it
    // fails.
    params.put("page", String.valueOf(++pageNum));
    loadData(true);
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Child clicks come from the two views registered in bindItem; the instanceof check guards the
    // cast from the adapter's untyped item.
    Object obj = adapter.getItem(position);
    if (obj instanceof LoansHistory) {
      LoansHistory loansHistory = (LoansHistory) obj;
      LoansHistory.Inner inner = loansHistory.getGetProduct();
      switch (view.getId()) {
        case R.id.tv_server:
          // ACTION_DIAL opens the dialer with the product's phone value filled in rather than
          // placing the call.
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + inner.getPhone()));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          break;

        case R.id.tv_search:
          // Querying progress needs a logged-in user; without a token only a toast is shown and
          // nothing opens.
          if (TokenUtils.hasToken()) {
            Intent searchIntent = new Intent(getActivity(), LoansProgressQueryActivityPresenter.class);
            searchIntent.putExtra("intent_loans_url", inner.getLookForUrl());
            startActivity(searchIntent);
          } else {
            delegate.showToastRes(R.string.login_invalid);
          }
          break;
      }
    }
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    // Initial load: page 1 plus the limit, which stays in params for every later request.
    pageNum = 1;
    params.put("page", String.valueOf(pageNum));
    params.put("limit", String.valueOf(pageSize));
    loadData(false);
  }

  /**
   * Deletes one record by its id, or every record when ids is "all"; position is -1 for clear-all,
   * which turns off the per-row branches in both callbacks.
   */
  private void loadHistory(final String ids, final int position) {
    Disposable disposable = apiService.deleteLoansHistory(ParamsUtils.buildMap(
        new String[]{""},
        new String[]{ids}))
        .compose(RxHelper.applySchedulers())
        .subscribeWith(new ErrorHandleSubscriber() {
          @Override
          public void onNext(Object t) {
            handleResponse((HttpResponse) t);
          }

          @Override
          protected void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            delegate.showToast(errorMessage);
            // After a failed swipe delete, a full redraw rebinds every row from the adapter's
            // data.
            if (ObjectHelper.isNotEmptyCollection(adapter) && position != -1) {
              adapter.notifyDataSetChanged();
            }
          }

          public void handleResponse(HttpResponse resp) {
            super.onNext(resp);
            // Clear-all success empties the adapter and shows the empty view.
            if ("all".equals(ids) && ObjectHelper.isNotEmptyCollection(adapter)) {
              adapter.replaceData(new ArrayList<LoansHistory>());
              delegate.getErrorView().showError();
            } else if (ObjectHelper.isNotEmptyCollection(adapter) && position != -1) {
              List<LoansHistory> data = adapter.getData();
              // Rows are matched by id rather than by the swiped position, and only the first
              // match is removed; if no row matches, nothing changes.
              for (int i = 0; i < data.size(); i++) {
                if (ids.equals(String.valueOf(data.get(i).getId()))) {
                  data.remove(i);
                  adapter.notifyItemRemoved(i);
                  break;
                }
              }
            }
          }
        });
    addDisposable(disposable);
  }

  private void loadData(final boolean isLoadMore) {
    Disposable disposable = apiService.getLoansHistoryList(params).compose(RxHelper.applySchedulers()).subscribeWith(new ErrorHandleSubscriber() {
      @Override
      public void onNext(Object t) {
        handleResponse((HttpResponse) t);
      }

      @Override
      protected void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        delegate.showToast(errorMessage);
        // Only a first-page failure shows the error view with its code; later pages keep their
        // rows.
        if (pageNum == 1) {
          ((ErrorView) delegate.getErrorView()).showErrorCode(errorCode);
        }
        if (isLoadMore) {
          pageNum--;
          if (adapter != null) {
            adapter.loadMoreFail();
          }
        }
      }

      @Override
      protected void onStart() {
        super.onStart();
        // Only first-page loads show the swipe spinner; onFinish stops it for both kinds of load.
        if (!isLoadMore) {
          delegate.startRefresh();
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        delegate.stopRefresh();
      }

      public void handleResponse(HttpResponse<Page<LoansHistory>> resp) {
        super.onNext(resp);
        if (ObjectHelper.isNotEmptyCollection(resp)) {
          Page<LoansHistory> pageBase = resp.getData();
          List<LoansHistory> list = pageBase.getData();
          // an empty first page shows the empty view instead of the list
          if (!ObjectHelper.isNotEmptyCollection(list) && pageNum == 1) {
            delegate.getErrorView().showError();
            return;
          }
          delegate.getErrorView().hideError();
          if (adapter == null) {
            RecyclerView recyclerView = delegate.getView(R.id.rv_content);
            adapter = new LoansAdapter(list);
            adapter.setOnLoadMoreListener(ApplyHistoryOfLoansFragmentPresenter.this, recyclerView);
            adapter.setOnItemChildClickListener(ApplyHistoryOfLoansFragmentPresenter.this);
            // swiping an item away deletes it on the server
            RecyclerViewSwipeHelperCallback<LoansHistory> callback = new RecyclerViewSwipeHelperCallback<LoansHistory>(list) {
              @Override
              public void onItemSwiped(int position, LoansHistory data) {
                loadHistory(String.valueOf(data.getId()), position);
              }
            };
            // Detaches the helper from the previous adapter before attaching the new one.
            if (touchHelper != null) {
              touchHelper.attachToRecyclerView(null);
            }
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);
            delegate.setAdapter(adapter);
          } else if (isLoadMore) {
            int total = pageBase.getTotal();
            int loaded = adapter.getData().size();
            adapter.addData(list);
            // loaded is counted before addData; e.g. total 18 and pageSize 10: page 2 sees
            // 18-10=8, not above 10, so the list is marked as fully loaded after adding.
            if ((total - loaded) > pageSize) {
              adapter.loadMoreComplete();
            } else {
              adapter.loadMoreEnd();
            }
          } else {
            // An existing adapter outside load-more gets its rows replaced, unless the list is
            // empty.
            if (ObjectHelper.isNotEmptyCollection(list)) {
              adapter.replaceData(list);
            }
          }
        }
      }
    });
    addDisposable(disposable);
  }

  @Override
  public void clear() {
    // Sends the clear-all request only when ObjectHelper reports the adapter as non-empty.
    if (ObjectHelper.isNotEmptyCollection(adapter)) {
      loadHistory("all", -1);
    }
  }

  /**
   * Draggable adapter that binds each LoansHistory from its nested product record.
   */
  private class LoansAdapter extends BaseItemDraggableAdapter<LoansHistory, BaseViewHolder> {

    LoansAdapter(@Nullable List<LoansHistory> data) {
      super(R.layout.item_loans_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoansHistory item) {
      bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, LoansHistory item) {
      LoansHistory.Inner inner = item.getGetProduct();
      // Logo loaded with an 8-pixel rounded-corner transform.
      Glide.with(ApplyHistoryOfLoansFragmentPresenter.this)
          .load(inner.getImg())
          .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
          .into((ImageView) helper.getView(R.id.iv_logo));
      helper.setText(R.id.tv_name, inner.getPlatName());
      helper.setText(R.id.tv_limit, inner.getCreditLimit());
      helper.setText(R.id.tv_deadline, inner.getExpireDate());
      // An empty apply count is shown as 0.
      helper.setText(R.id.tv_people_num, "今日成功放款" +
          (TextUtils.isEmpty(item.getApplyNum()) ? "0" : item.getApplyNum()) + "");
      // Registers the two buttons so taps reach onItemChildClick.
      helper.addOnClickListener(R.id.tv_server);
      helper.addOnClickListener(R.id.tv_search);
    }
  }
}
