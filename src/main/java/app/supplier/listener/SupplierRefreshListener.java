package app.supplier.listener;

import com.galvabex.laowu.activity.supplier.SupplierDetailActivity;

/*********************************
 * CLASS SUPPLIER REFRESH LISTENER
 *********************************/
public class SupplierRefreshListener implements c.s.a.e_2.h{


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
    public void a() {
        // Test if there is already a loading process
        if(this.activity.loading)
            return;

        this.activity.loadDetail();
    }


}
