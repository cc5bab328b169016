/*
 * Builds, entirely in code, a purchase confirmation panel for a BillingCode: a dimmed full-screen
 * backdrop with a centered box holding a title bar with a close button, a left column of text with
 * the item name and fee, and a right column with the app icon and a confirm button. The
 * constructor runs init once, which creates every child view and stores the two buttons in fields.
 * The getters hand those buttons out so the dialog can attach listeners; no click handling lives
 * here.
 */
package mobi.zendanix.sdk.billing.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.billing.BillingCode;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtil;

public class BillingConfirmDialogView extends RelativeLayout {
	/**
	 * Ids let the RelativeLayout rules below refer to siblings: both columns sit BELOW TITLE_ID,
	 * and the confirm button sits BELOW ICON_IMAGE_ID. They only need to be distinct within each
	 * parent.
	 */
	private static final int TITLE_ID = 1;
	private static final int DESCRIPTION_ID = TITLE_ID + 1;
	private static final int ICON_ID = DESCRIPTION_ID + 1;
	private static final int ICON_IMAGE_ID = ICON_ID + 1;


	/**
	 * Assigned only in init; an override of init that does not create them leaves the getters
	 * returning null.
	 */
	private Button closeButton;
	private Button confirmButton;


	public BillingConfirmDialogView(Context context, BillingCode code) {
		super(context);
		init(context, code);
	}

	protected void init(Context context, BillingCode code) {

		// One margin unit reused throughout; the icon and confirm button use six of them, dip5*6,
		// as top spacing.
		int dip5 = MetricUtil.getDip(context, 5);

		// 0xCC alpha over black gives a dark, mostly opaque backdrop; because this view is
		// clickable, it consumes taps that land outside the box.
		this.setBackgroundColor(0xCC000000);
		this.setClickable(true);


		RelativeLayout viewContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams viewContainerParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context, 360), MetricUtil.getDip(context, 230));
		viewContainerParams.addRule(CENTER_IN_PARENT);
		viewContainer.setLayoutParams(viewContainerParams);
		viewContainer.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("assets/mobi/zendanix/sdk/billing/bg.9.png"));
		addView(viewContainer);

		//标题
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setId(TITLE_ID);
		// The title strip spans the box width minus the side margins and holds the close button at
		// its right edge and the centered heading text.
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 40));
		titleLayoutParams.setMargins(dip5, dip5, dip5, 0);
		titleLayoutParams.addRule(ALIGN_PARENT_TOP);
		titleLayoutParams.addRule(CENTER_HORIZONTAL);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundDrawable(ResourceLoader.getBitmapDrawable("assets/mobi/zendanix/sdk/billing/title.bg.png"));
		viewContainer.addView(titleLayout);

		closeButton = new Button(context);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context, 32), MetricUtil.getDip(context, 32));
		closeButtonParams.setMargins(0, 0, dip5, 0);
		closeButtonParams.addRule(ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(CENTER_VERTICAL);
		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setBackgroundDrawable(ResourceLoader.getBitmapDrawable("assets/mobi/zendanix/sdk/billing/close.png"));
		titleLayout.addView(closeButton);

		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		textViewParams.addRule(CENTER_IN_PARENT);
		textView.setGravity(Gravity.CENTER);
		textView.setText("订单确认");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		textView.setTextColor(Color.WHITE);
		textView.setLayoutParams(textViewParams);
		titleLayout.addView(textView);


		//描述区域
		LinearLayout descriptionLayout = new LinearLayout(context);
		descriptionLayout.setId(DESCRIPTION_ID);
		descriptionLayout.setOrientation(LinearLayout.VERTICAL);
		// The left column has a fixed width and fills the height under the title; the doubled left
		// margin, 2*dip5, indents the text from the box edge.
		RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context, 240), LayoutParams.MATCH_PARENT);
		descriptionLayoutParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		descriptionLayoutParams.setMargins(2*dip5, dip5, 0, dip5);
		descriptionLayout.setLayoutParams(descriptionLayoutParams);
		viewContainer.addView(descriptionLayout);

		// All five lines below share this one LayoutParams instance, so changing it later changes
		// the spacing of every line.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.setMargins(0, dip5, 0, 0);
		{
			TextView textView1 = new TextView(context);
			textView1.setText("尊敬的用户，您即将购买：");
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			textView1.setLayoutParams(textParams);
			descriptionLayout.addView(textView1);
		}
		{
			TextView textView1 = new TextView(context);
			textView1.setText(code.getItemName());
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			textView1.setTextColor(Color.rgb(229, 147, 37));
			textView1.setLayoutParams(textParams);
			descriptionLayout.addView(textView1);
		}
		{
			TextView textView1 = new TextView(context);
			// %d needs getFee to return an integer type; a fee of 6 renders as 共需支付话费： 6元. The
			// next line repeats the same value as the unit price because the quantity is fixed at
			// 1.
			textView1.setText(String.format("共需支付话费： %d元", code.getFee()));
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			textView1.setLayoutParams(textParams);
			descriptionLayout.addView(textView1);
		}
		{
			TextView textView1 = new TextView(context);
			textView1.setText(String.format("（单价：%d元，数量 1）", code.getFee()));
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			textView1.setTextColor(Color.rgb(166, 166, 166));
			textView1.setLayoutParams(textParams);
			descriptionLayout.addView(textView1);
		}
		{
			TextView textView1 = new TextView(context);
			textView1.setText("请点击“确认”发送短信购买");
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			textView1.setLayoutParams(textParams);
			descriptionLayout.addView(textView1);
		}

		//icon 区域
		RelativeLayout iconLayout = new RelativeLayout(context);
		iconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		iconLayout.setId(ICON_ID);
		// The right column sits under the title; its horizontal gravity and the children's
		// CENTER_HORIZONTAL rules center the icon and button in it.
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context, 115), LayoutParams.MATCH_PARENT);
		iconLayoutParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayoutParams.setMargins(0, dip5, 0, dip5);
		iconLayout.setLayoutParams(iconLayoutParams);
		viewContainer.addView(iconLayout);

		ImageView iconView = new ImageView(context);
		iconView.setId(ICON_IMAGE_ID);
		RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context, 64), MetricUtil.getDip(context, 64));
		iconViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iconViewParams.setMargins(0, dip5*6, 0, 0);
		iconView.setLayoutParams(iconViewParams);
		// Shows the host application's own icon, read through the PackageManager, rather than an
		// SDK asset.
		iconView.setBackgroundDrawable(context.getPackageManager().getApplicationIcon(context.getApplicationInfo()));
		iconLayout.addView(iconView);

		confirmButton = new Button(context);
		RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context, 90), MetricUtil.getDip(context, 34));
		confirmButtonParams.setMargins(0, dip5*6, 0, 0);
		confirmButtonParams.addRule(CENTER_HORIZONTAL);
		// This rule is why the icon needs an id; without it the button would be placed at the top
		// of the column over the icon.
		confirmButtonParams.addRule(BELOW, ICON_IMAGE_ID);
		confirmButton.setLayoutParams(confirmButtonParams);
		confirmButton.setBackgroundDrawable(ResourceLoader.getBitmapDrawable("assets/mobi/zendanix/sdk/billing/confirm_button.png"));
		iconLayout.addView(confirmButton);
	}

	public Button getConfirmButton() {
		return confirmButton;
	}
	
	public Button getCloseButton() {
		return closeButton;
	}
}
