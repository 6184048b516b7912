/*
 * Shows care levels as rows with an editable name, and writes name edits and selection flags
 * straight into the beans of the list that getList returns. Tapping img_choose_left toggles a
 * bean's selected flag and rebinds the row. Tapping img_choose, which only selected rows show,
 * opens the name field for editing on a grey background. When the field loses focus, an empty name
 * is restored and a name equal to another row's is refused with a toast, which reopens the field;
 * any other name is stored. The currentTime field is shared by all rows, so focus-loss handling is
 * throttled across the whole list.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.List;

public class ChooseNursingLevelAdapter extends RecyclerView.Adapter<ChooseNursingLevelAdapter.ChooseLevelAdapterViewHolder> {
    private List<RegisterInfoDetailBean.CareLevelsBean> list;
    private Context mContext;

    public ChooseNursingLevelAdapter(Context context, List<RegisterInfoDetailBean.CareLevelsBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public ChooseLevelAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_nursing_level, null);
        return new ChooseLevelAdapterViewHolder(view);
    }

    /**
     * Time in milliseconds of the last handled focus loss, shared by every row; a focus loss
     * within 1000 ms of it is ignored. For example, if one row is handled at 5000 and another
     * loses focus at 5400, the second returns early because 400 < 1000, and its text is neither
     * checked nor saved.
     */
    private long currentTime = 0;

    @Override
    public void onBindViewHolder(final ChooseLevelAdapterViewHolder holder, final int position) {
        holder.et_level_name.setText(list.get(position).getCareLevelName());
        // The edit icon shows only on selected rows, and the left icon's selected state mirrors
        // the bean's flag, so both follow the data on every rebind.
        if (list.get(position).isSelected()) {
            holder.img_choose.setVisibility(View.VISIBLE);
            holder.img_choose_left.setSelected(true);
        } else {
            holder.img_choose.setVisibility(View.GONE);
            holder.img_choose_left.setSelected(false);
        }
        // The name field starts disabled on every bind and becomes editable only through the
        // img_choose tap below.
        holder.et_level_name.setEnabled(false);

        holder.img_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the editor also marks the bean selected and hides the edit icon. The
                // grey background marks edit mode until focus is lost, when it turns white again.
                list.get(position).setSelected(true);
                holder.img_choose.setVisibility(View.GONE);
                holder.et_level_name.setEnabled(true);
                holder.relativeLayout_search.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
        });

        holder.img_choose_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isSelected()) {
                    list.get(position).setSelected(false);
                } else {
                    list.get(position).setSelected(true);
                }
                // Rebinding the row redraws both icons from the toggled flag.
                notifyItemChanged(position);
            }
        });

        // Records the position this view was last bound to; the focus handler compares it with its
        // captured position.
        holder.itemView.setTag(position);


        final TextWatcher mTextWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        holder.et_level_name.addTextChangedListener(mTextWatcher);

        holder.et_level_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (System.currentTimeMillis() - currentTime < 1000) {
                        return;
                    }
                    currentTime = System.currentTimeMillis();
                    // An emptied field is refilled with the stored name, so an empty name is never
                    // saved.
                    if (EmptyUtils.isEmpty(holder.et_level_name.getText().toString())) {
                        holder.et_level_name.setText(list.get(position).getCareLevelName());
                    }

                    // Saves only if the view still carries this row's position and no other row
                    // has the same name. With names [A, B, C], editing row 2 to "A" is not saved.
                    if ((position) == (int) holder.itemView.getTag() && !isRepeat(position, holder.et_level_name)) {
                        list.get(position).setCareLevelName(holder.et_level_name.getText().toString());
                    }
                    holder.relativeLayout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    holder.img_choose.setVisibility(View.VISIBLE);
                    holder.et_level_name.setEnabled(false);
                    // A duplicate leaves the field enabled and puts the row back into edit mode.
                    // The icons and background are reached through the field's parent, so the
                    // field must sit directly inside the RelativeLayout that holds img_choose and
                    // img_choose_left.
                    if (isRepeat(position, holder.et_level_name)) {
                        ToastUtil.show("已存在相同名字的护理等级");
                        view.setEnabled(true);
                        // Refocus and reopen the keyboard shortly after, so the duplicate name can be edited
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.requestFocus();
                                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                            }
                        }, 20);
                        RelativeLayout relativeLayout =(RelativeLayout)view.getParent();
                        relativeLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        ImageView img_choose =relativeLayout.findViewById(R.id.img_choose);
                        img_choose.setVisibility(View.GONE);
                        ImageView img_choose_left =relativeLayout.findViewById(R.id.img_choose_left);
                        img_choose_left.setSelected(true);
                    } else {
                        // A unique name is stored here whether or not the tag check above passed.
                        list.get(position).setCareLevelName(holder.et_level_name.getText().toString());
                    }
                }

            }
        });


    }

    /**
     * Scans every other row for a name equal to the field's text, returning the first matching
     * index, or list.size() when none matches. With names [A, B, C] and position 2, the text "A"
     * returns 0 and "D" returns 3. Each other row's name must be non-null, since equals is called
     * on it.
     */
    private int isRepeatData(int position, EditText itemCheckTvBtnContent) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                continue;
            }
            String compareData = list.get(i).getCareLevelName();
            if (compareData.equals(itemCheckTvBtnContent.getText().toString())) {
                return i;
            }
        }
        return list.size();
    }

    /**
     * True only when isRepeatData returned an index below the list size.
     */
    private boolean isRepeat(int position, EditText itemCheckTvBtnContent) {
        int num = isRepeatData(position, itemCheckTvBtnContent);
        if (num < list.size()) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the backing list without notifying; callers must refresh the adapter themselves.
     */
    public void setList(List<RegisterInfoDetailBean.CareLevelsBean> list) {
        this.list = list;
    }

    class ChooseLevelAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_choose;
        private EditText et_level_name;
        private ImageView img_choose_left;
        private RelativeLayout relativeLayout_search;

        public ChooseLevelAdapterViewHolder(View itemView) {
            super(itemView);
            img_choose = itemView.findViewById(R.id.img_choose);
            et_level_name = itemView.findViewById(R.id.et_level_name);
            img_choose_left = itemView.findViewById(R.id.img_choose_left);
            relativeLayout_search = itemView.findViewById(R.id.relativeLayout_search);
        }
    }

    private OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClick(RegisterInfoDetailBean.CareLevelsBean stringsBean, int position);

    }

    /**
     * 定义一个公开的方法，用于设置监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, including names and flags edited through the rows.
     */
    public List<RegisterInfoDetailBean.CareLevelsBean> getList() {
        return list;
    }
}
