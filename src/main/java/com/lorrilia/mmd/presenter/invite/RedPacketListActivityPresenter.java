/*
 * Shows a paged list of invited registrations and their red-packet amounts. onPostCreate puts page
 * 1 and the page size into the shared params map, then loadData requests the invite list.
 * Pull-to-refresh and the error view's reload button both reset to page 1 and drop the adapter,
 * while the adapter's load-more callback advances pageNum. Each response either shows the empty
 * view, builds a new PacketAdapter with a header and footer, or appends a page and decides whether
 * more pages remain. pageNum, params and adapter are shared by all these callbacks, so params must
 * hold the right page before each loadData call.
 */
package com.lorrilia.mmd.presenter.invite;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.invite.RedPacket;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.invite.RedPacketListDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

@Deprecated
public class RedPacketListActivityPresenter extends ActivityPresenter<RedPacketListDelegate>
    implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    OnErrorClickReloadListener {

  /**
   * Current page, starting at 1; kept in step with the "page" entry in params and rolled back when
   * a load-more request fails.
   */
  private int pageNum = 1;
  private int pageSize = 10;
  /**
   * Query sent with every load; "limit" is written once in onPostCreate and reused, and only
   * "page" changes afterwards.
   */
  private HashMap<String, String> params = new HashMap<>();
  /**
   * Null until the first non-empty page arrives; setting it back to null makes the next response
   * build and install a new adapter.
   */
  private PacketAdapter adapter;

  @Override
  protected Class<RedPacketListDelegate> getDelegateClass() {
    return RedPacketListDelegate.class;
  }

  @Override
  protected void onPostCreate() {
    super.onPostCreate();
    params.put("page", String.valueOf(pageNum));
    params.put("limit", String.valueOf(pageSize));
    loadData(false);
  }

  @Override
  protected void initData() {
    super.initData();
    delegate.setOnRefreshListener(this);
    delegate.getErrorView().setReloadListener(this);
  }

  @Override
  public void onReloadClick() {
    onRefresh();
  }

  @Override
  public void onRefresh() {
    // The swipe spinner is stopped at once because a first-page load shows a progress dialog
    // instead, per shouldShowDialog.
    delegate.stopRefresh();
    adapter = null;
    pageNum = 1;
    params.put("page", String.valueOf(pageNum));
    loadData(false);
  }

  @Override
  public void onLoadMoreRequested() {
    // Pre-increments so the request asks for the next page; onError undoes this on failure, so the
    // next load-more asks for the same page again.
    params.put("page", String.valueOf(++pageNum));
    loadData(true);
  }

  private void loadData(final boolean isLoadMore) {
    Disposable disposable = apiService.getInviteList(params).compose(RxHelper.applySchedulers()).subscribeWith(new ProgressDialogSubscriber(this) {
      @Override
      public void onNext(Object t) {
        handleResponse((HttpResponse) t);
      }

      @Override
      protected void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        // Only a failure on the first page shows the error view with its code; a failed later page
        // keeps the rows already shown.
        if (pageNum == 1) {
          ((ErrorView) delegate.getErrorView()).showErrorCode(errorCode);
        }
        delegate.showToast(errorMessage);
        if (isLoadMore) {
          pageNum--;
          if (adapter != null) {
            adapter.loadMoreFail();
          }
        }
      }

      @Override
      protected boolean shouldShowDialog() {
        // Load-more uses the adapter's own footer state, so the blocking dialog appears only for
        // first-page loads.
        return !isLoadMore;
      }

      public void handleResponse(HttpResponse<Page<RedPacket>> resp) {
        super.onNext(resp);
        if (ObjectHelper.isNotEmptyCollection(resp)) {
          Page<RedPacket> pageBase = resp.getData();
          List<RedPacket> list = pageBase.getData();
          // an empty first page shows the empty view instead of the list
          if (!ObjectHelper.isNotEmptyCollection(list) && pageNum == 1) {
            delegate.getErrorView().showError();
            return;
          }
          delegate.getErrorView().hideError();
          if (adapter == null) {
            adapter = new PacketAdapter(list);
            adapter.setOnLoadMoreListener(RedPacketListActivityPresenter.this,
                (RecyclerView) delegate.getView(R.id.rv_content));
            adapter.addHeaderView(createHeaderView());
            adapter.addFooterView(createFooterView());
            delegate.setAdapter(adapter);
          } else if (isLoadMore) {
            // loaded is read before addData, so it counts rows from earlier pages only; e.g. total
            // 25 and pageSize 10: page 2 sees 25-10=15>10 and keeps load-more on, page 3 sees
            // 25-20=5 and calls loadMoreEnd.
            int total = pageBase.getTotal();
            int loaded = adapter.getData().size();
            adapter.addData(list);
            if ((total - loaded) > pageSize) {
              adapter.loadMoreComplete();
            } else {
              adapter.loadMoreEnd();
            }
          } else {
            // A non-load-more response with an existing adapter replaces the rows, but an empty
            // list leaves the current rows in place.
            if (ObjectHelper.isNotEmptyCollection(list)) {
              adapter.replaceData(list);
            }
          }
        }
      }
    });
    addDisposable(disposable);
  }

  private View createHeaderView() {
    // Inflated with no parent, so its layout params are set by hand: full width and the same
    // height as a list item.
    View header = LayoutInflater.from(this).inflate(R.layout.item_register_and_get_red_packet_header, null);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        (int) getResources().getDimension(R.dimen.invite_get_redpacket_item_height));
    header.setLayoutParams(params);
    return header;
  }

  private View createFooterView() {
    // Built in code rather than inflated: centred 12sp text in the tertiary font colour, one item
    // height tall.
    TextView footer = new TextView(this);
    footer.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
    footer.setHeight((int) this.getResources().getDimension(R.dimen.invite_get_redpacket_item_height));
    footer.setTextColor(ContextCompat.getColor(this, R.color.color_common_font_third));
    footer.setTextSize(12);
    footer.setGravity(Gravity.CENTER);
    footer.setText(R.string.invite_friends_num_desc);
    return footer;
  }

  @Override
  protected int getTitleResId() {
    return R.string.invite_register_num;
  }

  @Override
  protected boolean showHomeAsUp() {
    return true;
  }

  /**
   * Binds each RedPacket to the item layout, filling the phone, state and amount views.
   */
  private class PacketAdapter extends BaseQuickAdapter<RedPacket, BaseViewHolder> {

    PacketAdapter(@Nullable List<RedPacket> data) {
      super(R.layout.item_register_and_get_red_packet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacket item) {
      bindPacket(helper, item);
    }

    protected void bindPacket(BaseViewHolder helper, RedPacket item) {
      helper.setText(R.id.tv_phone, item.getPhone());
      int status = item.getStatus();
      // Status 1 is drawn in green; any other status value uses the primary font colour.
      int colorRes = status == 1 ? R.color.color_green : R.color.color_common_font_first;
      helper.setTextColor(R.id.tv_state, ContextCompat.getColor(RedPacketListActivityPresenter.this, colorRes));
      helper.setText(R.id.tv_state, status == 1 ? "" : "");
      helper.setText(R.id.tv_money, item.getPrice());
    }
  }
}
