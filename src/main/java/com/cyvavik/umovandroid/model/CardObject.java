/*
 * Holds the views of one task card so code can reach them without looking them up again. Each view
 * starts null until its setter runs.
 */
package com.cyvavik.umovandroid.model;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

/**
 * As views de um cartao de tarefa: o cartao, a imagem e as quatro linhas de texto.
 */
public class CardObject {

	/**
	 * The views keep their Context reachable, so a CardObject kept after its screen is gone keeps
	 * that screen's views in memory too.
	 */
	private CardView cardView;
	private ImageView imageView;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;

	public CardView getCardView() {
		return cardView;
	}

	public void setCardView(CardView cardView) {
		this.cardView = cardView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getTextView1() {
		return textView1;
	}

	public void setTextView1(TextView textView1) {
		this.textView1 = textView1;
	}

	public TextView getTextView2() {
		return textView2;
	}

	public void setTextView2(TextView textView2) {
		this.textView2 = textView2;
	}

	public TextView getTextView3() {
		return textView3;
	}

	public void setTextView3(TextView textView3) {
		this.textView3 = textView3;
	}

	public TextView getTextView4() {
		return textView4;
	}

	public void setTextView4(TextView textView4) {
		this.textView4 = textView4;
	}
}
