/*
 * Lists the rooms of a bed query. Each row shows the room number, the resident sex-type icons and
 * a nested two-column grid of that room's beds, driven by its own BedItemAdapter. setData stores
 * the room list by reference and getData returns it, so bed flags changed elsewhere appear on the
 * next bind. The payload form of onBindViewHolder refreshes single beds inside one room without
 * rebuilding its nested grid.
 */
package com.norretia.lcsa.lcsap.manager.bedselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;

import java.text.MessageFormat;
import java.util.List;

public class RoomItemAdapter extends RecyclerView.Adapter<RoomItemAdapter.MyViewHolder> {
    private List<BedInfoBean.RoomListBean> list;
    private Context mContext;

    /**
     * Click listener for the save button wired in setTypeBottom; while it is null, clicks are
     * ignored.
     */
    private View.OnClickListener listener;
    /**
     * getItemViewType returns TYPE_ITEM for every position, so onCreateViewHolder inflates
     * item_room for each row.
     */
    private static final int TYPE_ITEM = 2;
    public final static int TYPE_BOTTOM = 1;
    private int count = 0;


    public RoomItemAdapter(Context context) {
        mContext = context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType==TYPE_ITEM){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false);
        }

        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView mRecyclerView;
        private final TextView tvRoom;
        private final Button btnSave;

        private final ImageView ivMale;
        private final ImageView ivFemale;

        public MyViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.recyclerview);
            tvRoom = itemView.findViewById(R.id.tv_room);
            btnSave = itemView.findViewById(R.id.btn_save);

            ivMale = itemView.findViewById(R.id.iv_male);
            ivFemale = itemView.findViewById(R.id.iv_female);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_BOTTOM) {
            setTypeBottom(holder, position);
        } else {
            BedInfoBean.RoomListBean roomListBean = list.get(position);
            String residentSex = roomListBean.getResidentSexType();
            // Sex type "01" shows only the first icon, "02" only the second, and "03" both; any
            // other value, null included, hides both.
            holder.ivMale.setVisibility("01".equals(residentSex) || "03".equalsIgnoreCase(residentSex) ? View.VISIBLE : View.GONE);
            holder.ivFemale.setVisibility("02".equals(residentSex) || "03".equalsIgnoreCase(residentSex) ? View.VISIBLE : View.GONE);
            holder.tvRoom.setText(MessageFormat.format("{0}室", list.get(position).getRoomNo()));
            // The nested grid never scrolls itself, so vertical scrolling is left to the outer
            // room list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mRecyclerView.setLayoutManager(gridLayoutManager);
            // A new BedItemAdapter is made on every full bind and is given the room's position
            // along with that room's bed list.
            BedItemAdapter bedItemAdapter = new BedItemAdapter(mContext,position);
            bedItemAdapter.setData(list.get(position).getBedList());
            holder.mRecyclerView.setAdapter(bedItemAdapter);

        }

    }

    private void setTypeBottom(MyViewHolder holder, int position) {
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {

        // Each payload must be an Integer bed position within this room's grid, because it is
        // unboxed by a cast and any other type throws ClassCastException. That position is also
        // passed on as the nested item's payload. For example, payloads [0, 3] redraw only beds 0
        // and 3.
        if (payloads.isEmpty()) {
            //没有局部刷新数据，直接全局刷新
            onBindViewHolder(holder, position);
        } else {
            final BedItemAdapter itemAdapter = (BedItemAdapter) holder.mRecyclerView.getAdapter();
            if (itemAdapter != null) {
                KLog.d("payloas:" + payloads.size());
                for (int i = 0; i < payloads.size(); i++) {
                    int notifyPosition = (int) payloads.get(i);
                    itemAdapter.notifyItemChanged(notifyPosition, notifyPosition);
                }
            } else {
                //意味着局部刷新不可行，直接全局刷新
                onBindViewHolder(holder, position);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return list == null ? 0 : list.size();
    }

    public List<BedInfoBean.RoomListBean> getData() {
        return list;
    }

    public void setData(List<BedInfoBean.RoomListBean> list) {
        // Only swaps the reference; the caller must notify the adapter for the change to be drawn.
        this.list = list;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


}
