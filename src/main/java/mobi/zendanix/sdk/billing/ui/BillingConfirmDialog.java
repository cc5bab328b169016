/*
 * Wraps the confirmation view in a full-screen translucent dialog and lets callers attach click
 * handlers to its confirm and close buttons, chaining the setters after construction.
 */
package mobi.zendanix.sdk.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import mobi.zendanix.sdk.billing.BillingCode;

public class BillingConfirmDialog extends Dialog{

	private BillingConfirmDialogView view;

	public BillingConfirmDialog(Context context, BillingCode code) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		view = new BillingConfirmDialogView(context, code);
		this.setContentView(view);
	}

	/**
	 * A null listener is ignored and leaves any earlier one in place; returns this so both setters
	 * can be chained.
	 */
	public BillingConfirmDialog setPositiveButtonClickListener(View.OnClickListener positiveButtonClickListener){
		if (positiveButtonClickListener != null) {
			view.getConfirmButton().setOnClickListener(positiveButtonClickListener);
		}

		return this;
	}

	public BillingConfirmDialog setNegitiveButtonClickListener(View.OnClickListener negitiveButtonClickListener ){
		if (negitiveButtonClickListener != null) {
			view.getCloseButton().setOnClickListener(negitiveButtonClickListener);
		}
		return this;
	}
}
