/*
 * Attaches QuestionDetailActivity's recycler field to the view with id question_detail_recycler,
 * on top of the base class bindings, and clears it again in unbind.
 */
package com.talratix.ui.livelihood.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class QuestionDetailActivity_ViewBinding extends BaseActivity_ViewBinding {

    private QuestionDetailActivity target;

    public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target) {
        // Uses the window's decor view as the root to search for the bound views.
        this(target, target.getWindow().getDecorView());
    }

    public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
        super(target, source);
        this.target = target;

        target.questionDetailRecycler = Utils.findRequiredViewAsType(source, R.id.question_detail_recycler, "field 'questionDetailRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        QuestionDetailActivity target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.questionDetailRecycler = null;
        super.unbind();
    }
}
