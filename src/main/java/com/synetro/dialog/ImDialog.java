/*
 * Shows a full-screen dialog that switches between two input modes. Tapping yuyinView hides the
 * text input and its panel and shows TextBtn and SendyuyinBtn. Tapping TextIMBtn reverses all five
 * visibilities. In init only those two views get click listeners.
 */
package com.synetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.synetro.activity.R;

public class ImDialog extends Dialog implements View.OnClickListener{
	private View YuyinView;
	private Button TextBtn;
	private Button SendImBtn;
	private Button SendyuyinBtn;
	private EditText inputTxEt;
	private RelativeLayout ImLyincangRL;
	public ImDialog(Context context) {
		super(context, R.style.mapdialogstyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imdialog);
		Window window=getWindow();
		window.setContentView(R.layout.imdialog);
		// The window is stretched to fill the screen in both directions instead of wrapping its
		// content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// init has to run after the content view is set, or findViewById finds no views.
		init();
	}

	private void init() {
		YuyinView=this.findViewById(R.id.yuyinView);
		TextBtn=(Button) this.findViewById(R.id.TextIMBtn);
		SendImBtn=(Button) this.findViewById(R.id.sendIMBtn);
		SendyuyinBtn=(Button) this.findViewById(R.id.SendYuyinBtn);
		inputTxEt=(EditText) this.findViewById(R.id.InputImEt);
		ImLyincangRL=(RelativeLayout) this.findViewById(R.id.ImLyincangRL);
		
		YuyinView.setOnClickListener(this);
		TextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.yuyinView:
			YuyinView.setVisibility(View.GONE);
			inputTxEt.setVisibility(View.GONE);
			ImLyincangRL.setVisibility(View.GONE);
			TextBtn.setVisibility(View.VISIBLE);
			SendyuyinBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.TextIMBtn:
			YuyinView.setVisibility(View.VISIBLE);
			inputTxEt.setVisibility(View.VISIBLE);
			ImLyincangRL.setVisibility(View.VISIBLE);
			TextBtn.setVisibility(View.GONE);
			SendyuyinBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
