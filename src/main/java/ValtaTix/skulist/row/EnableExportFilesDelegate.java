/*
 * Binds and handles the purchase row for one in-app item, whose button label depends on whether
 * the billing provider reports that item as bought. A click on an owned item shows a toast, and
 * other clicks go to the base purchase flow.
 */
package ValtaTix.skulist.row;

import ValtaTix.billing.BillingProvider;

import com.android.billingclient.api.BillingClient;
import com.map.distance.R;

/**
 * Row delegate for the in-app purchase that enables exporting files.
 */
public class EnableExportFilesDelegate extends UiManagingDelegate {
    public static final String SKU_ID = "x_enable_export_file";

    public EnableExportFilesDelegate(BillingProvider mBillingProvider) {
        super(mBillingProvider);
    }

    @Override
    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        super.onBindViewHolder(data, holder);
        // The button text says "Buy" or "Own"
        int buttonTextRes = mBillingProvider.isEnableExportFilesPurchased() ? R.string.button_own
                : R.string.button_buy;
        holder.button.setText(buttonTextRes);
    }

    @Override
    public void onButtonClicked(SkuRowData data) {
        // A null row goes to the base handler even when the item is already owned.
        if (data != null && mBillingProvider.isEnableExportFilesPurchased() ) {
            showAlreadyPurchasedToast();
        } else {
            super.onButtonClicked(data);
        }
    }

    @Override
    public String getType() {
        return BillingClient.SkuType.INAPP;
    }
}
