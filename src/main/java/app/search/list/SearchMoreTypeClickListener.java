/*
 * Opens SearchMoreActivity for one result type. It passes the type code, the type's display name
 * and the current keyword as the extras "type", "typestr" and "keyword". SearchResultTypeAdapter
 * attaches one listener to each group's "more" link.
 */
package app.search.list;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.search.SearchMoreActivity;
import com.galvabex.laowu.model.SearchResultType;

public class SearchMoreTypeClickListener implements View.OnClickListener {
    public final SearchResultTypeAdapter adapter;
    public final SearchResultType resultType;

    public SearchMoreTypeClickListener(SearchResultTypeAdapter adapter, SearchResultType resultType) {
        this.adapter = adapter;
        this.resultType = resultType;
    }

    /**
     * 开启到更多界面
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, SearchMoreActivity.class);
        intent.putExtra("type", resultType.getType());
        intent.putExtra("typestr", resultType.getTypestr());
        // The keyword is read from the adapter's keyword view when the click happens, then
        // trimmed. So it reflects the text at click time, not at bind time.
        intent.putExtra("keyword", adapter.keywordView.getText().toString().trim());
        adapter.context.startActivity(intent);
    }
}
