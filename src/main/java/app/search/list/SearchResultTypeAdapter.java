/*
 * Shows search results grouped by type, with at most three results per group. A "more" link opens
 * the full list of that type. On each bind, the group's LinearLayout is emptied and refilled with
 * up to three rows. Each row has the type label, the name and tip with the first keyword match
 * styled TextRed, and an icon loaded through the shared Volley ImageLoader. Rows whose result type
 * is 1 open a worker's details through WorkerInfoClickListener, which also records the keyword in
 * the search history.
 */
package app.search.list;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RequestManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MyNetworkImageView;
import com.galvabex.laowu.model.SearchResult;
import com.galvabex.laowu.model.SearchResultType;

import java.util.List;
import com.android.volley.toolbox.ImageLoader;

public class SearchResultTypeAdapter extends RecyclerView.Adapter<SearchResultTypeAdapter.TypeHolder> {
    //上下文
    public Context context;
    //查询结果类型数据
    public List<SearchResultType> types;

    /**
     * The keyword is read from this view on each bind for highlighting, and again by
     * SearchMoreTypeClickListener at click time.
     */
    public TextView keywordView;//关键词控件

    public SearchResultTypeAdapter(Context context,
                                   List<SearchResultType> types,
                                   TextView keywordView) {
        this.context = context;
        this.types = types;
        this.keywordView = keywordView;
    }

    @Override
    public int getItemCount() {
        // The count is one row per result type. Each row draws its own results.
        return types.size();
    }

    /**
     * 根据查询结果数据填充列表项中的各控件
     */
    @Override
    public void onBindViewHolder(TypeHolder holder, final int position) {
        SearchResultType type = types.get(position);

        holder.typeText.setText(type.getTypestr());

        // The label is the "more" string resource followed directly by the type's display name,
        // with no separator added.
        String more_type = context.getString(R.string.more) + type.getTypestr();
        holder.moreText.setText(more_type);

        List<SearchResult> results = type.getList();
        // More than three results shows the link. For example, 4 results show it, while exactly 3
        // hide it.
        if (results.size() > 3) {//大于3，显示更多
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }

        //更多点击事件
        holder.moreLayout.setOnClickListener(new SearchMoreTypeClickListener(this, type));

        LinearLayout layoutList = holder.resultList;

        // This caps the rows at three. For example, 5 results give size 3 and 2 results give size
        // 2. The last-row test below uses size, not the full count.
        int size = Math.min(results.size(), 3);

        // Rows are cleared on every bind so that a recycled holder does not keep the previous
        // group's rows.
        layoutList.removeAllViews();

        for (int i = 0; i < size; i++) {
            View view_item = LayoutInflater.from(context)
                    .inflate(R.layout.item_search_result, null);

            //控件获取
            MyNetworkImageView icon = view_item.findViewById(R.id.icon);
            TextView name = view_item.findViewById(R.id.name);
            TextView tip = view_item.findViewById(R.id.tip);
            TextView tv_type = view_item.findViewById(R.id.type);

            // Row size - 1 is the last one drawn. For example, with 5 results, row 2 loses its
            // background even though more results exist.
            if (i == size - 1)//最后一项去掉背景
                view_item.setBackground(null);

            //结果处理
            SearchResult result = results.get(i);

            //类名
            tv_type.setText(result.getTypestr());
            //关键词
            String keyword = keywordView.getText().toString().trim();
            //名称
            String nameText = result.getName();
            // Only the first match is styled. For example, the name "Wang Li" with keyword "Li"
            // styles span [5,7). An absent or empty name skips styling and is set as is.
            if (!TextUtils.isEmpty(nameText) && nameText.contains(keyword)) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(nameText);
                int start_idx = nameText.indexOf(keyword);
                int end_idx = start_idx + keyword.length();

                spannable.setSpan(new TextAppearanceSpan(context, R.style.TextRed),
                        start_idx,
                        end_idx,
                        SpannedString.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(spannable);
            } else
                name.setText(nameText);
            //说明
            String tipText = result.getTip();
            // The tip is checked with its own indexOf, so its styled range can differ from the
            // name's.
            if (!TextUtils.isEmpty(tipText) && tipText.contains(keyword)) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(tipText);
                int start_idx = tipText.indexOf(keyword);
                int end_idx = start_idx + keyword.length();

                spannable.setSpan(new TextAppearanceSpan(context, R.style.TextRed),
                        start_idx,
                        end_idx,
                        SpannedString.SPAN_EXCLUSIVE_EXCLUSIVE);
                tip.setText(spannable);
            } else
                tip.setText(tipText);

            //事件
            view_item.setOnClickListener(null);

            // The listener was set to null just before this check, so only type-1 rows are
            // clickable.
            if (result.getType() == 1) {//类型为工人，跳到详细界面

                view_item.setOnClickListener(new WorkerInfoClickListener(this, result, keyword));
            }
            //加载图像
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
            // The placeholder and error images are set before loadImage, so a failed or slow
            // request still shows default_icon.
            icon.setDefaultImageResId(R.drawable.default_icon);
            icon.setErrorImageResId(R.drawable.default_icon);
            icon.loadImage(result.getIconurl(), imageLoader);

            layoutList.addView(view_item);
        }
    }

    @Override
    public long getItemId(int position) {
        // -1 is RecyclerView.NO_ID, so groups have no stable ids.
        return -1;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_type, parent, false);
        return new TypeHolder(view);
    }

    //控件结构
    public static class TypeHolder extends RecyclerView.ViewHolder {

        public LinearLayout resultList;//结果列表
        public LinearLayout moreLayout;//点击更多
        public TextView typeText;//类型
        public TextView moreText;//更多类型文字

        /**
         * The holder looks up the group's views once. This one also keeps moreText, so bind can
         * set the "more" label.
         */
        public TypeHolder(View itemView) {
            super(itemView);

            //控件初始化
            resultList = itemView.findViewById(R.id.layout_list);

            moreLayout = itemView.findViewById(R.id.layout_more);
            typeText = itemView.findViewById(R.id.type);
            moreText = itemView.findViewById(R.id.more);


        }
    }
}
