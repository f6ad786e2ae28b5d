/*
 * Binds each model to the two text views of message_item_view through TextRowAdapter, which pairs
 * texts and ids by position.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.ExcdeptionListWhitoutCodeModel;

import java.util.ArrayList;

/**
 * Read-only message rows: the text and when it was created.
 */
public class ExcdeptionListWhitoutCodeAdapter extends TextRowAdapter<ExcdeptionListWhitoutCodeModel> {

	public ExcdeptionListWhitoutCodeAdapter(Context context, ArrayList<ExcdeptionListWhitoutCodeModel> list) {
		super(context, list, R.layout.message_item_view, R.id.Message_TextView, R.id.Created_TextView);
	}

	@Override
	protected String[] texts(ExcdeptionListWhitoutCodeModel item) {
		// The order must match the ids above: Message goes to Message_TextView and Created to
		// Created_TextView.
		return new String[] {item.Message, item.Created};
	}
}
