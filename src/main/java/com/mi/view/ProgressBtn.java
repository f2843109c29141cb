/*
 * Download button built on TDownloadBtn. init inflates a progress bar, size and percent labels,
 * and a label with a stroked background copy. refresh syncs them with the base class's progress,
 * maximum and state. The state switch picks text and colour for idle, waiting, downloading, done,
 * failed and paused. A finished download shows open or install depending on
 * AdPrefs.isAppInstalled.
 */
package com.mi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mi.download.depend.TDownloadBtn;
import com.meldaza.AdPrefs;
import com.meldaza.DownloadManager;
import com.meldaza.WiUtils;

import java.math.BigDecimal;

public class ProgressBtn extends TDownloadBtn {
	private ProgressBar progressBar;
	private TextView sizeText;
	private TextView percentText;
	private TextView buttonText;
	private TextView buttonBgText;

	private WiUtils helper = new WiUtils();

	/**
	 * Normal and paused colours are the same green, so the idle, waiting, failed, downloading and
	 * paused labels all share it.
	 */
	private int normalColor = 0xff22ac38;
	private int pausedColor = 0xff22ac38;
	private int textColor = Color.WHITE;
	public ProgressBtn(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ProgressBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void updateProgress() {
		// The maximum is set first because ProgressBar clamps a new progress value to the current
		// maximum.
		progressBar.setMax((int) getMaxProgress());
		progressBar.setProgress((int) getProgress());

	}

	private void updateSizeText() {
		// Multiplying by 1f makes the division floating point. Example: 3,145,728 of 10,485,760
		// bytes gives 30%. With a maximum of 0 the result is NaN or Infinity, which the int cast
		// turns into 0 or Integer.MAX_VALUE.
		int percent = (int) (1f * getProgress() / getMaxProgress() * 100);
		percentText.setText(String.valueOf(percent) + '%');

		float downloadedMb = 1F * getProgress() / (1024 * 1024);
		// new BigDecimal(float) keeps the float's exact binary value, which setScale then rounds
		// half-up to two decimals. 3,145,728 of 10,485,760 bytes reads "3.00MB/10.00MB".
		BigDecimal downloaded = new BigDecimal(downloadedMb).setScale(2, BigDecimal.ROUND_HALF_UP);

		float totalMb = 1F * getMaxProgress() / (1024 * 1024);
		BigDecimal total = new BigDecimal(totalMb).setScale(2, BigDecimal.ROUND_HALF_UP);

		sizeText.setText(downloaded + "MB/" + total + "MB");
	}

	private void updateStateText() {
		// The background copy is hidden and restyled on every refresh. Only the waiting,
		// downloading and paused cases make it visible again with matching text.
		buttonBgText.setVisibility(View.GONE);
		buttonBgText.setTextColor(textColor);
		TextPaint tp = buttonBgText.getPaint();
		// Width 2 here replaces the width 1 set in init from the first refresh on.
		tp.setStrokeWidth(2);
		tp.setStyle(Paint.Style.FILL_AND_STROKE);

		switch (getState()) {
		// State 0 gets the same label and colour as FAILED; a state matching no case keeps
		// whatever label was set before.
		case 0:
			buttonText.setText("下 载");
			buttonText.setTextColor(normalColor);
			break;
		case DownloadManager.WAITING:
			buttonText.setText("等待中");
			buttonText.setTextColor(normalColor);
			buttonBgText.setText("等待中");
			buttonBgText.setVisibility(View.VISIBLE);
			break;
		case DownloadManager.DOWNLOADING:
			buttonText.setText("暂 停");
			buttonText.setTextColor(pausedColor);
			buttonBgText.setText("暂 停");
			buttonBgText.setVisibility(View.VISIBLE);
			break;
		// DONE is the only case using the white text colour.
		case DownloadManager.DONE:
			if(AdPrefs.isAppInstalled(getContext(), getUrl(), getSize())){
				buttonText.setText("打 开");
			} else {
				buttonText.setText("安 装");
			}
			buttonText.setTextColor(textColor);
			break;
		case DownloadManager.FAILED:
			buttonText.setText("下 载");
			buttonText.setTextColor(normalColor);
			break;
		case DownloadManager.PAUSED:
			buttonText.setText("继 续");
			buttonText.setTextColor(pausedColor);
			buttonBgText.setText("继 续");
			buttonBgText.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	protected void refresh() {
		updateProgress();
		updateSizeText();
		updateStateText();
	}

	@Override
	protected void init(Context context) {
		helper = new WiUtils();
		// With attachToRoot true, inflate returns this button itself, so the lookups search its
		// newly added children.
		View view = LayoutInflater.from(context).inflate(helper.getLayoutId(context, "wi_download_btn"), this, true);
		progressBar = (ProgressBar) helper.findViewByName(context, "progress", view);
		sizeText = (TextView) helper.findViewByName(context, "size", view);
		percentText = (TextView) helper.findViewByName(context, "percent", view);
		buttonText = (TextView) helper.findViewByName(context, "text", view);
		buttonBgText = (TextView) helper.findViewByName(context, "textbg", view);
		
		// The tag must be a String holding an integer size in sp. A null tag throws
		// NumberFormatException, and a non-String tag throws ClassCastException.
		int textSize = Integer.valueOf((String) getTag());
		buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		buttonBgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		buttonBgText.setTextColor(textColor);
		// FILL_AND_STROKE thickens the background copy's glyphs by the stroke width.
		TextPaint tp = buttonBgText.getPaint();
		tp.setStrokeWidth(1);
		tp.setStyle(Paint.Style.FILL_AND_STROKE);
	}
}
