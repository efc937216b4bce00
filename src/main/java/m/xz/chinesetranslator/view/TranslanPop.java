/*
 * Shows a full-screen-width popup that lists languages for either the source side or the target
 * side of a translation, and reports the chosen label and code to a listener. show() sets the
 * active list and refreshes the adapter before anchoring the popup below a view. The adapter reads
 * listType on every count, bind and click, so the mode lasts until the next show(). Picking a row
 * dismisses the popup first, and the dismiss callback sends an empty selection, so the listener
 * gets that call before the real one.
 */
package m.xz.chinesetranslator.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;

import m.xz.chinesetranslator.R;
import m.xz.universal.utils.DensityUtils;
import m.xz.universal.utils.ScreenUtils;

public class TranslanPop extends PopupWindow implements PopupWindow.OnDismissListener {
    private LayoutInflater inflater;
    private Context mContext;
    private View contentView;
    private RecyclerView recyclerView;
    private PopAdapter popAdapter;
    private SelLanguageListener selLanguageListener;

    /**
     * Holds 28 labels, index-aligned with lanOrigCodeList. Indices 0 and 6 have empty codes and
     * are drawn as section headers rather than choices.
     */
    private int[] lanOrigList = {R.string.pop_origin_1, R.string.pop_origin_2, R.string.pop_origin_3,
            R.string.pop_origin_4, R.string.pop_origin_5, R.string.pop_origin_6, R.string.pop_origin_7, R.string.pop_origin_8,
            R.string.pop_origin_9, R.string.pop_origin_10, R.string.pop_origin_11, R.string.pop_origin_12, R.string.pop_origin_13,
            R.string.pop_origin_14, R.string.pop_origin_15, R.string.pop_origin_16, R.string.pop_origin_17, R.string.pop_origin_18,
            R.string.pop_origin_19, R.string.pop_origin_20, R.string.pop_origin_21, R.string.pop_origin_22, R.string.pop_origin_23,
            R.string.pop_origin_24, R.string.pop_origin_25, R.string.pop_origin_26, R.string.pop_origin_27, R.string.pop_origin_28};
    private String[] lanOrigCodeList = {"", "auto", "zh", "en", "jp", "kor", "", "fra", "spa", "th",
            "ara", "ru", "pt", "de", "it", "el", "nl", "pl", "bul", "est", "dan", "fin", "cs", "rom", "swe", "hu", "vie","cht"};
    /**
     * Holds 26 labels, index-aligned with lanTransCodeList. Only index 0, whose code is empty, is
     * drawn as a header.
     */
    private int[] lanTransList = {R.string.pop_result_1, R.string.pop_result_2, R.string.pop_result_3,
            R.string.pop_result_4, R.string.pop_result_5, R.string.pop_result_6, R.string.pop_result_7, R.string.pop_result_8,
            R.string.pop_result_9, R.string.pop_result_10, R.string.pop_result_11, R.string.pop_result_12, R.string.pop_result_13,
            R.string.pop_result_14, R.string.pop_result_15, R.string.pop_result_16, R.string.pop_result_17, R.string.pop_result_18,
            R.string.pop_result_19, R.string.pop_result_20, R.string.pop_result_21, R.string.pop_result_22, R.string.pop_result_23,
            R.string.pop_result_24, R.string.pop_result_25, R.string.pop_result_26};
    private String[] lanTransCodeList = {"", "zh", "cht","en", "jp", "kor", "fra", "spa", "th",
            "ara", "ru", "pt", "de", "it", "el", "nl", "pl", "bul", "est", "dan", "fin", "cs", "rom", "swe", "hu", "vie"};

    /**
     * Also sent to the listener as its third argument, so a receiver can tell which side a code
     * belongs to.
     */
    private int listType = 1; //1:原文  2:译文

    public TranslanPop(Context context, SelLanguageListener listener) {
        super();
        mContext = context;
        selLanguageListener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_sel_lan, null);
        setWidth(ScreenUtils.getScreenWidth(context));
        // The context is cast to Activity here, so the constructor needs an Activity context or it
        // throws ClassCastException. On a notched screen only 56dp is subtracted from the screen
        // height; otherwise the status bar height is subtracted too.
        if (ImmersionBar.hasNotchScreen((Activity) context)) {
            setHeight(ScreenUtils.getScreenHeight(context) - DensityUtils.dp2px(context, 56.0F));
        } else {
            setHeight(ScreenUtils.getScreenHeight(context) - DensityUtils.dp2px(context, 56.0F) - ImmersionBar.getStatusBarHeight((Activity) context));
        }
        setBackgroundDrawable(context.getDrawable(R.drawable.shape_pop_lan_bg));
        // Together with focusable, a tap outside closes the popup, and that also runs onDismiss.
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
        initView();
    }

    private void initView() {
        recyclerView = contentView.findViewById(R.id.pop_trans_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        popAdapter = new PopAdapter();
        recyclerView.setAdapter(popAdapter);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // An empty label and code with type 0 mean the popup closed. This also runs before every
        // real selection, because selectLanguage dismisses first.
        selLanguageListener.selected("", "", 0);
    }

    public void show(View v, int dtype) {
        listType = dtype;
        if (popAdapter!=null){
            // Needed because getItemCount and each row's layout depend on listType, which may have
            // just changed between 1 and 2.
            popAdapter.notifyDataSetChanged();
        }
        showAsDropDown(v, 0, 0);
    }

    private class PopAdapter extends RecyclerView.Adapter<PopAdapter.PopViewHolder> {

        @Override
        public PopViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pop_language, viewGroup, false);
            return new PopViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PopViewHolder viewHolder, int i) {
            if (listType == 1) {
                // Header rows show only the title view. Their hidden text view carries the click
                // listener, so headers cannot be picked.
                if (i == 0 || i == 6) {
                    viewHolder.tvTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvText.setVisibility(View.GONE);
                    viewHolder.tvTitle.setText(mContext.getString(lanOrigList[i]));
                } else {
                    viewHolder.tvTitle.setVisibility(View.GONE);
                    viewHolder.tvText.setVisibility(View.VISIBLE);
                    // Row 1, whose code is "auto", is drawn in the highlight colour. Every other
                    // choice uses the dark text colour.
                    if (i == 1) {
                        viewHolder.tvText.setTextColor(Color.parseColor("#F63056"));
                    } else {
                        viewHolder.tvText.setTextColor(Color.parseColor("#262628"));
                    }
                    viewHolder.tvText.setText(mContext.getString(lanOrigList[i]));
                }
            } else {
                if (i == 0) {
                    viewHolder.tvTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvText.setVisibility(View.GONE);
                    viewHolder.tvTitle.setText(mContext.getString(lanTransList[i]));
                } else {
                    viewHolder.tvTitle.setVisibility(View.GONE);
                    viewHolder.tvText.setVisibility(View.VISIBLE);
                    viewHolder.tvText.setTextColor(Color.parseColor("#262628"));
                    viewHolder.tvText.setText(mContext.getString(lanTransList[i]));
                }
            }
            // The bound position i is captured here, and selectLanguage uses it to index the
            // arrays of whichever mode is active.
            viewHolder.tvText.setOnClickListener(v -> selectLanguage(i, v));
        }

        private void selectLanguage(int position, View v) {
            // Dismissing first runs onDismiss, so the listener's calls are ordered. For example,
            // tapping source row 2 gives selected("", "", 0) and then selected(label of row 2,
            // "zh", 1).
            dismiss();
            selLanguageListener.selected(listType == 1 ? mContext.getString(lanOrigList[position]) : mContext.getString(lanTransList[position]),
                    listType == 1 ? lanOrigCodeList[position] : lanTransCodeList[position], listType);
        }

        @Override
        public int getItemCount() {
            // The list shows 28 rows in source mode and 26 rows in target mode, matching the
            // lengths of the label arrays.
            return listType == 1 ? lanOrigList.length : lanTransList.length;
        }

        private class PopViewHolder extends RecyclerView.ViewHolder {
            private TextView tvText;
            private TextView tvTitle;

            public PopViewHolder(View itemView) {
                super(itemView);
                tvText = itemView.findViewById(R.id.tv_lan_item_text);
                tvTitle = itemView.findViewById(R.id.tv_lan_item_title);
            }
        }
    }

    public interface SelLanguageListener {
        /**
         * The value of t is 1 for a source pick, 2 for a target pick, and 0 when the popup closed,
         * in which case content and lanCode are empty.
         */
        void selected(String content, String lanCode, int t);
    }
}
