/*
 * Paints a comment marker into the given bounds with three reused paints: a fill whose colour
 * follows the selection, a fixed border and centred black text.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tf.show.doc.ShowComment;

/**
 * Draws a comment's marker: a rounded box with the author's initials and the comment number,
 * filled darker when the comment is selected.
 */
public final class CommentButtonRenderer {
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CommentButtonRenderer() {
		border.setStyle(Paint.Style.STROKE);
		border.setColor(0xFF8A7500);
		text.setColor(Color.BLACK);
		text.setTextAlign(Paint.Align.CENTER);
	}

	public void draw(Canvas canvas, ShowComment comment, RectF bounds) {
		// The corner radius is a sixth of the width, so a 24-pixel marker gets a radius of 4.
		float r = bounds.width() / 6;
		fill.setColor(comment.isSelected ? 0xFFF2C200 : 0xFFFFE680);
		canvas.drawRoundRect(bounds, r, r, fill);
		canvas.drawRoundRect(bounds, r, r, border);
		// The comment's button text needs its slide and document; without them, only the comment
		// number is drawn.
		String label = comment.slide != null && comment.slide.doc != null ? comment.getButtonText() : String.valueOf(comment.commentIndex);
		text.setTextSize(CommentDimens.getTextSize());
		Paint.FontMetrics fm = text.getFontMetrics();
		// Shifting the baseline by half of ascent plus descent centres the text vertically in the
		// box.
		canvas.drawText(label, bounds.centerX(), bounds.centerY() - (fm.ascent + fm.descent) / 2, text);
	}
}
