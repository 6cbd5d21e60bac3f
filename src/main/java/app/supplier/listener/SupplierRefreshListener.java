package app.supplier.listener;

import com.galvabex.laowu.activity.supplier.SupplierDetailActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/*********************************
 * CLASS SUPPLIER REFRESH LISTENER
 *********************************/
public class SupplierRefreshListener implements SwipeRefreshLayout.OnRefreshListener{


    // Supplier detail activity
    public final SupplierDetailActivity activity;

    /**
     * Constructor
     * @param activity SupplierDetailActivity
     */
    public SupplierRefreshListener(SupplierDetailActivity activity) {
        this.activity = activity;
    }


    /**
     * Reload the supplier detail on refresh
     */
    @Override
    public void onRefresh() {
        // Test if there is already a loading process
        if(this.activity.loading)
            return;

        this.activity.loadDetail();
    }


}
