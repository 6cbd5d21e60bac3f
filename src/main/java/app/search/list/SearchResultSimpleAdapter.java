/*
 * Shows search results grouped by type, listing every result of each group in full. The "more"
 * link is always hidden. On each bind, the group's LinearLayout is emptied and refilled with one
 * inflated row per result. Each row gets the type label, the name and tip with the first match of
 * the current keyword styled TextRed, and an icon loaded through the shared Volley ImageLoader.
 * Rows whose result type is 1 open a worker's details through WorkerRecordClickListener.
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

/**
 * 显示各类型全部结果的搜索列表Adapter
 *
 */
public class SearchResultSimpleAdapter extends RecyclerView.Adapter
        <SearchResultSimpleAdapter.SimpleTypeHolder> {
    //上下文
    public Context context;
    //查询结果类型数据
    public List<SearchResultType> types;

    /**
     * The keyword is read from this view during each bind, so highlights follow its text at bind
     * time.
     */
    public TextView keywordView;//关键词控件

    public SearchResultSimpleAdapter(Context context,
                                     List<SearchResultType> types,
                                     TextView keywordView) {
        this.context = context;
        this.types = types;
        this.keywordView = keywordView;
    }

    @Override
    public int getItemCount() {
        // The count is one row per result type, not per result. The results of a type are drawn
        // inside that row.
        return types.size();
    }

    /**
     * 根据查询结果数据填充列表项中的各控件
     */
    @Override
    public void onBindViewHolder(SimpleTypeHolder holder, final int position) {
        SearchResultType type = types.get(position);

        // This adapter lists every result, so the "more" link that SearchResultTypeAdapter shows
        // for large groups is always hidden here.
        holder.moreLayout.setVisibility(View.GONE);
        holder.typeText.setText(type.getTypestr());

        List<SearchResult> results = type.getList();

        LinearLayout layoutList = holder.resultList;
        // Rows are rebuilt on every bind. The old rows of a recycled holder must be removed first,
        // or they would pile up under the new group.
        layoutList.removeAllViews();

        // An empty result list leaves the group with only its type heading.
        for (int i = 0; i < results.size(); i++) {
            View view_item = LayoutInflater.from(context)
                    .inflate(R.layout.item_search_result, null);

            //控件获取
            MyNetworkImageView icon = view_item.findViewById(R.id.icon);
            TextView name = view_item.findViewById(R.id.name);
            TextView tip = view_item.findViewById(R.id.tip);
            TextView tv_type = view_item.findViewById(R.id.type);

            // Only the last row drops its background. With one result, that single row is both
            // first and last.
            if (i == results.size() - 1)//最后一项去掉背景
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
            // gives start 5 and end 7, so span [5,7) is styled. EXCLUSIVE_EXCLUSIVE keeps the
            // style off text inserted at either edge.
            if (!TextUtils.isEmpty(nameText) && nameText.contains(keyword)) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(nameText);
                int start_idx = nameText.indexOf(keyword);
                int end_idx = start_idx + keyword.length();

                spannable.setSpan(new TextAppearanceSpan(context, R.style.TextRed),
                        start_idx,
                        end_idx,
                        SpannedString.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(spannable);
            } else {
                name.setText(nameText);
            }
            //说明
            String tipText = result.getTip();
            // The tip is highlighted the same way as the name, with its own indexOf. A name and a
            // tip can each have a styled match in the same row.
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

            // The click listener is reset before this check, so a row whose type is not 1 is never
            // clickable.
            if (result.getType() == 1) {//类型为工人，跳到详细界面

                view_item.setOnClickListener(new WorkerRecordClickListener(this, result, keyword));
            }
            //加载图像
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
            // The default and error images are set before loadImage, so the placeholder shows
            // while loading and stays if the request fails.
            icon.setDefaultImageResId(R.drawable.default_icon);
            icon.setErrorImageResId(R.drawable.default_icon);
            icon.loadImage(result.getIconurl(), imageLoader);

            // The row is added only after every view and listener on it is set.
            layoutList.addView(view_item);
        }

    }

    @Override
    public SimpleTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_type, parent, false);
        return new SimpleTypeHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // -1 is RecyclerView.NO_ID, so groups have no stable ids.
        return -1;
    }

    //控件结构
    public static class SimpleTypeHolder extends RecyclerView.ViewHolder {

        public LinearLayout resultList;//结果列表
        public LinearLayout moreLayout;//点击更多
        public TextView typeText;//类型

        /**
         * The holder looks up the group's views once here. Bind then only fills and empties them.
         */
        public SimpleTypeHolder(View itemView) {
            super(itemView);

            //控件初始化
            resultList = itemView.findViewById(R.id.layout_list);

            moreLayout = itemView.findViewById(R.id.layout_more);
            typeText = itemView.findViewById(R.id.type);

            TextView moreText = itemView.findViewById(R.id.more);
        }
    }
}
