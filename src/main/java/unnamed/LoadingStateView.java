/*
 * Switches one container between a loading indicator and a text message. show() reveals the
 * container and loader and hides the message, and hide() hides all three. showMessage() reveals
 * the container and message and hides the loader. Each step checks its views for null, so a
 * missing view is skipped instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateView {
	Context context;
	RelativeLayout layout;
	AVLoadingIndicatorView loader;
	TextView messageView;
	
	public LoadingStateView(Context context, RelativeLayout layout, AVLoadingIndicatorView loader, TextView messageView) {
		this.context     = context;
		this.layout      = layout;
		this.loader      = loader;
		this.messageView = messageView;
	}
	
	
	public void show() {
		
		if (context != null && loader != null) {
			if (this.layout != null) {
				this.layout.setVisibility(View.VISIBLE);
				this.loader.setVisibility(View.VISIBLE);
			}
		}
		if (messageView != null) {
			messageView.setVisibility(View.GONE);
		}
	}
	
	public void hide() {
		if (context != null && loader != null) {
			if (this.layout != null) {
				this.layout.setVisibility(View.GONE);
				this.loader.setVisibility(View.GONE);
			}
		}
		if (messageView != null) {
			messageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null message still makes the message view visible but keeps its previous text.
	 */
	public void showMessage(String message) {
		if (context != null && messageView != null) {
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.VISIBLE);
				if (message != null) {
					messageView.setText(message);
				}
			}
		}
		if (loader != null) {
			loader.setVisibility(View.GONE);
		}
	}
}
