/*
 * Turns every web address in a SpannableString into a clickable span without underline that opens
 * the address with ACTION_VIEW. The public constructor only scans: it tags the text with spans
 * made by the private constructor. The scanning object keeps a null url, so its own click does
 * nothing.
 */
package com.calvodor.customerservice.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;

/**
 * 把文字中的网址设为无下划线的可点击链接，点击时用浏览器打开
 */
public class RKServiceChatNoLineClickSpan extends ClickableSpan {
	private final String url;

	/**
	 * 给文字中的每个网址加上链接
	 */
	public RKServiceChatNoLineClickSpan(SpannableString text) {
		this.url = null;
		Matcher matcher = Patterns.WEB_URL.matcher(text);
		while (matcher.find()) {
			text.setSpan(new RKServiceChatNoLineClickSpan(matcher.group()), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private RKServiceChatNoLineClickSpan(String url) {
		this.url = url.startsWith("http") ? url : "http://" + url;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		if (url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			widget.getContext().startActivity(intent);
		} catch (ActivityNotFoundException ignored) {
		}
	}
}
