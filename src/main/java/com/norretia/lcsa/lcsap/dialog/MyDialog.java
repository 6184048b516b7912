/*
 * Wraps an AlertDialog and, in show(), swaps its window content for one of several custom layouts:
 * a progress view, a two- or three-button view chosen by flag, or a single-button view with an
 * optional image. Texts, labels and listeners are stored by setters and applied only inside
 * show(), so they must be set beforehand. dismiss, setCanceledOnTouchOutside, setOnCancelListener,
 * setProgress and setNull all use the dialog or views created in show(), so show() must have run
 * first. In progress mode, setMax followed by repeated setProgress calls widens a second bar and
 * updates a percentage label, and the dialog closes once the value equals max.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norretia.lcsa.lcsap.R;

public class MyDialog {

	private AlertDialog.Builder builder;
	private String message;
	private int imageId;
	private String title;
	private String leftButtontext;
	private String rightButtontext;
	private String middleButtontext;
	private String jianjie;
	private String butoom;
	private View.OnClickListener leftonListener;
	private View.OnClickListener rightonListener;
	private View.OnClickListener middleonListener;
	private AlertDialog alDialog;

	private TextView magin;
	private int maginleft;
	private FrameLayout.LayoutParams params;
	/**
	 * The first bar's width and height, and the margin view's width, are measured after layout via
	 * post in show(); until then they are 0, and setProgress sizes the second bar to zero width.
	 */
	private int bar1witch;
	private int bar1heigh;
	/**
	 * The last percentage shown; it starts at 0, so a progress of 0% causes no redraw.
	 */
	private int lastBiliValue;
	private int max;
	private TextView bili;
	private ProgressBar bar1;
	private ProgressBar bar2;
	private boolean isHaveTwoButton = true;
	private boolean isHaveProgressBar = false;

	/**
	 * Picks the two-button layout variant: 2 and 3 select dedicated layouts, and any other value
	 * selects the default one; only the three-argument constructor sets it.
	 */
	private int flag;
	
	public MyDialog(Context context) {
		builder = new AlertDialog.Builder(context);
		imageId = 0;
	}

	public MyDialog(Context context, boolean isHave) {
		builder = new AlertDialog.Builder(context);
		imageId = 0;
		// false selects the single-button layout in show().
		isHaveTwoButton = isHave;
	}

	public MyDialog(Context context, boolean isPross, int flag) {
		builder = new AlertDialog.Builder(context);
		imageId = 0;
		this.flag = flag;
		// isHaveProgressBar takes precedence over flag: when it is true, show() uses the progress
		// layout whatever flag is.
		isHaveProgressBar = isPross;
	}

	public void setMiddleButtontext(String middleButtontext) {
		this.middleButtontext = middleButtontext;
	}

	public void setMiddleonListener(View.OnClickListener middleonListener) {
		this.middleonListener = middleonListener;
	}

	public void dismiss() {
		alDialog.dismiss();
	}
	
	public void setisCancle(boolean b) {
		// Configures the builder, so it only affects a dialog created by a later show().
		builder.setCancelable(b);
	}

	public void show() {
		// A new AlertDialog is built on each call and shown before its window content is replaced,
		// so the custom layout is put in after AlertDialog has installed its own content.
		alDialog = builder.create();
		alDialog.show();
		Window w = alDialog.getWindow();
		if (isHaveProgressBar) {
			w.setContentView(R.layout.mydialog_progress);
			TextView butoom = (TextView) w.findViewById(R.id.textview_buttom_mydialogprogress);
			butoom.setText(this.butoom);
			bili = (TextView) w.findViewById(R.id.textview_bili_mydialogprogress);
			bar1 = (ProgressBar) w.findViewById(R.id.progressbar1_mydialog);
			bar2 = (ProgressBar) w.findViewById(R.id.progressbar2_mydialog);
			magin = (TextView) w.findViewById(R.id.textview_magin_mydialog);
			// The sizes are read in posted runnables because views have no size until they are
			// laid out.
			magin.post(new Runnable() {
				@Override
				public void run() {
					maginleft = magin.getWidth();
				}
			});
			bar1.post(new Runnable() {
				@Override
				public void run() {
					bar1witch = bar1.getWidth();
					bar1heigh = bar1.getHeight();
				}
			});
		} else if (isHaveTwoButton) {
			if (flag == 2) {

				w.setContentView(R.layout.dialog_gengxin);
			} else if (flag == 3) {
				w.setContentView(R.layout.dialog_threebutton);
				// Only the three-button layout has a middle button; its text and listener come
				// from the middle setters.
				Button zhong = (Button) w.findViewById(R.id.button_zhong_dialogtuichu);

				zhong.setText(middleButtontext);
				zhong.setOnClickListener(middleonListener);
			} else {
				w.setContentView(R.layout.dialog_tuichu);
			}
			Button left = (Button) w.findViewById(R.id.button_yes_dialogtuichu);

			left.setText(leftButtontext);
			left.setOnClickListener(leftonListener);
			Button righ = (Button) w.findViewById(R.id.button_no_dialogtuichu);
			righ.setOnClickListener(rightonListener);
			righ.setText(rightButtontext);

		} else {
			// Single-button layout; an imageId of 0 keeps whatever image the layout defines.
			w.setContentView(R.layout.mydialog_tuichu1);
			Button left = (Button) w.findViewById(R.id.button_yes_dialogtuichu);

			left.setText(leftButtontext);
			left.setOnClickListener(leftonListener);

			ImageView im = (ImageView) w.findViewById(R.id.imageview_headimage_mydialog);

			if (imageId != 0) {
				im.setImageResource(imageId);
			}

		}
		// These lookups run for every layout, so each layout must contain the title, message and
		// introduction views.
		TextView titl = (TextView) w.findViewById(R.id.textview_title_dialog);
		titl.setText(title);
		TextView mes = (TextView) w.findViewById(R.id.textview_message_dialog);
		mes.setText(message);
		if(TextUtils.isEmpty(message)){
            mes.setVisibility(View.GONE);
        }

		TextView jieshao = (TextView) w.findViewById(R.id.textview_jiajie_mydialogprogress);
		jieshao.setText(jianjie);

		// Lets a long introduction scroll inside its TextView; a null or empty one is hidden.
		jieshao.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (TextUtils.isEmpty(jianjie)) {
			jieshao.setVisibility(View.GONE);
		}
	}

	public void setLeftonListener(View.OnClickListener leftonListener) {
		this.leftonListener = leftonListener;
	}

	public void setRightonListener(View.OnClickListener rightonListener) {
		this.rightonListener = rightonListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setLeftButtontext(String leftButtontext) {
		this.leftButtontext = leftButtontext;
	}

	public void setRightButtontext(String rightButtontext) {
		this.rightButtontext = rightButtontext;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public void setButoom(String butoom) {
		this.butoom = butoom;
	}

	public void setProgress(final int t) {
		// Converts the value to a whole percent and scales the first bar's width, e.g. max 200, t
		// 50 and a 400px bar give 25 and 100px; setMax must be called first.
		final int bili = (int) (t * 1.0 / max * 100);
		final int bar2witch = (int) (bar1witch * (bili / 100.0));
		// Views are touched only when the percent changes, and through post, so the updates run on
		// the UI thread even if this is called from another thread.
		if (lastBiliValue != bili) {
			lastBiliValue = bili;
			// At 4% or less the second bar is not resized and keeps its earlier width.
			if (bili > 4) {
				bar2.post(new Runnable() {

					@Override
					public void run() {
						params = new FrameLayout.LayoutParams(bar2witch, bar1heigh);
						// Offsets the second bar by the measured margin width on both sides.
						params.setMargins(maginleft, 0, maginleft, 0);
						bar2.setLayoutParams(params);
					}
				});
			}
			this.bili.post(new Runnable() {

				@Override
				public void run() {
					MyDialog.this.bili.setText(bili + "%");
				}
			});
		}
		// Reaching exactly max closes the dialog; values past max do not.
		if (max == t) {
			alDialog.dismiss();
		}
	}

	public void setCanceledOnTouchOutside(boolean b) {
		alDialog.setCanceledOnTouchOutside(b);
	}

	public void setMax(int b) {
		max = b;
	}

	public void setNull() {
		// Resets the second bar to zero width and the label to 0% without changing lastBiliValue.
		bar2.setLayoutParams(new FrameLayout.LayoutParams(0, bar1heigh));
		bili.setText("0%");
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		alDialog.setOnCancelListener(listener);
	}
}
