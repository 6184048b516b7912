/*
 * Shows memo events in a swipeable list and lets the creator delete one through the server. A
 * row's swipe menu is enabled only when the stored user code ends with that row's creator code,
 * which is read once at construction. Tapping the delete icon posts the event code with the
 * "deleteEventP" request. On a "Y" reply the row is found again by event code, removed, and the
 * remaining rows are rebound; the hosting MemoActivity is told once the list is empty. setData
 * must supply the list, and the caller must notify the change, before any rows show.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.view.MySwipeMenuLayout;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MemoActivity;
import com.norretia.lcsa.lcsap.bean.MemoBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class MemoItemAdapter extends RecyclerView.Adapter<MemoItemAdapter.MyViewHolder> {
    private Context mContext;
    private MemoActivity memoActivity;
    private List<MemoBean> list;
    /**
     * Read once in the constructor from the shared user info under "usercd", with an empty string
     * as the default. It is not refreshed if the stored user changes later.
     */
    private final String userCd;

    public MemoItemAdapter(Context context, MemoActivity memoActivity) {
        mContext = context;
        this.memoActivity = memoActivity;
        SharedPreferences sp = InfoUtils.getSPUserInfo(context);
        userCd = sp.getString("usercd", "");
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.memo_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String createdByCd = list.get(position).getCreatedByCd();
        // This is a suffix match, not equality: a stored code of "A0012" enables swipe for a
        // creator code of "12" as well as for "A0012".
        holder.swipeMenuLayout.setSwipeEnable(userCd.endsWith(createdByCd));
        if ("1".equals(list.get(position).getIsImptEvent())) {
            holder.iv_memo_import.setVisibility(View.VISIBLE);
        } else {
            holder.iv_memo_import.setVisibility(View.GONE);
        }
        // The title falls back to the event type name when the event name is empty.
        if (EmptyUtils.isNotEmpty(list.get(position).getEventName())) {
            holder.tv_memo_title.setText(list.get(position).getEventName());
        } else {
            holder.tv_memo_title.setText(list.get(position).getEventTypeNm());
        }
        holder.tv_memo_time.setText(list.get(position).getCreatedTime());
        holder.tv_memo_founder.setText(list.get(position).getCreatedByNm());
        holder.tv_memo_even.setText(list.get(position).getEventTypeNm());
        holder.tv_memo_content.setText(list.get(position).getEventContent());
        holder.iv_memo_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bind call, because
                // earlier deletions shift rows without rebinding this listener.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                deleteEvent(list.get(current).getEventCd(), current);
            }
        });
    }

    /**
     * The position argument is not used once the reply arrives. The row is located again by event
     * code, since rows may have moved or been removed while the request was in flight.
     */
    private void deleteEvent(String string, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("eventCd", string);
        RequestBody requestBody = HttpUtils.getRequestBody(params, "deleteEventP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                if (response == null) {
                    return;
                }
                // Only the exact string "Y" counts as success. Any other value, or a missing key,
                // leaves the list untouched and shows no message.
                String isOk = (String) response.get("isOk");
                if ("Y".equals(isOk)) {
                    int index = indexOfEvent(string);
                    // A negative index means the event is no longer in the list, for example after
                    // setData replaced the list during the request.
                    if (index < 0) {
                        return;
                    }
                    list.remove(index);
                    notifyItemRemoved(index);
                    // Rebinds every remaining row so that each one's content matches its new
                    // position.
                    notifyItemRangeChanged(0, list.size());
                    if (list.size() == 0) {
                        // Lets the activity switch to its empty state after the last memo is
                        // removed.
                        memoActivity.setSatus();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Scans the list in order and returns the first row whose event code equals the argument, or
     * -1 when none matches. TextUtils.equals treats two null codes as equal.
     */
    private int indexOfEvent(String eventCd) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getEventCd(), eventCd)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Only swaps the reference, so the caller must call a notify method for the list to redraw.
     * Later edits to the passed list are seen directly by the adapter.
     */
    public void setData(List<MemoBean> list) {
        this.list = list;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final MySwipeMenuLayout swipeMenuLayout;
        private ImageView iv_memo_delete, iv_memo_import;
        private TextView tv_memo_title, tv_memo_time, tv_memo_founder, tv_memo_even, tv_memo_content;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            swipeMenuLayout = itemView.findViewById(R.id.swipe_menu);
            iv_memo_delete = itemView.findViewById(R.id.iv_memo_delete);
            iv_memo_import = itemView.findViewById(R.id.iv_memo_import);
            tv_memo_title = itemView.findViewById(R.id.tv_memo_title);
            tv_memo_time = itemView.findViewById(R.id.tv_memo_time);
            tv_memo_founder = itemView.findViewById(R.id.tv_memo_founder);
            tv_memo_even = itemView.findViewById(R.id.tv_memo_even);
            tv_memo_content = itemView.findViewById(R.id.tv_memo_content);
        }
    }

}
