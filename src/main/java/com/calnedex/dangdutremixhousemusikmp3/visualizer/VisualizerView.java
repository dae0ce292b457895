package com.calnedex.dangdutremixhousemusikmp3.visualizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The strip above the player's text; the player gives it no audio data, so it stays blank.
 */
public class VisualizerView extends View {
	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
