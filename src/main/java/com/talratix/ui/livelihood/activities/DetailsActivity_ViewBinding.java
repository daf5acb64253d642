/*
 * Looks up each view DetailsActivity uses by its id under a root view and stores it, cast to the
 * expected type, in the activity's fields. unbind later sets those fields back to null. The
 * constructor calls super before its own lookups, and unbind calls super after its own clearing,
 * so the base class binds first and clears last. A binding can be cleared only once, and a second
 * unbind throws.
 */
package com.talratix.ui.livelihood.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class DetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set only between construction and unbind and null afterwards, which is how unbind detects a
     * repeated call.
     */
    private DetailsActivity target;

    public DetailsActivity_ViewBinding(DetailsActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or the view is not of
        // the given class, and the quoted field name appears in that error message. One failure
        // stops every assignment after it.
        target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'title'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'time'", TextView.class);
        target.id = Utils.findRequiredViewAsType(source, R.id.idTv, "field 'id'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.Content, "field 'content'", TextView.class);
        target.reply_time = Utils.findRequiredViewAsType(source, R.id.replyTime, "field 'reply_time'", TextView.class);
        target.reply_content = Utils.findRequiredViewAsType(source, R.id.replyContent, "field 'reply_content'", TextView.class);
        target.again_reply_department = Utils.findRequiredViewAsType(source, R.id.againReplyDepartment, "field 'again_reply_department'", TextView.class);
        target.again_reply_title = Utils.findRequiredViewAsType(source, R.id.againReplyTitle, "field 'again_reply_title'", TextView.class);
        target.again_reply_time = Utils.findRequiredViewAsType(source, R.id.againReplyTime, "field 'again_reply_time'", TextView.class);
        target.again_reply_content = Utils.findRequiredViewAsType(source, R.id.againReplyContent, "field 'again_reply_content'", TextView.class);
        target.once_againt_time = Utils.findRequiredViewAsType(source, R.id.onceAgaintTime, "field 'once_againt_time'", TextView.class);
        target.once_again_content = Utils.findRequiredViewAsType(source, R.id.onceAgainContent, "field 'once_again_content'", TextView.class);
        target.secondAskButton = Utils.findRequiredViewAsType(source, R.id.secondask_button, "field 'secondAskButton'", TextView.class);
        target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", LinearLayout.class);
        target.onceAgain = Utils.findRequiredViewAsType(source, R.id.onceAgain, "field 'onceAgain'", LinearLayout.class);
        target.onceAgaint = Utils.findRequiredViewAsType(source, R.id.onceAgaint, "field 'onceAgaint'", LinearLayout.class);
        target.commentEdit = Utils.findRequiredViewAsType(source, R.id.livehoodquestion_comment_content, "field 'commentEdit'", EditText.class);
        target.sendButton = Utils.findRequiredViewAsType(source, R.id.livehoodquestion_comment_send, "field 'sendButton'", Button.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.livehoodquestion_comment, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is nulled so the activity's fields can still be
        // reached below.
        DetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.department = null;
        target. title = null;
        target. time = null;
        target. id = null;
        target. content = null;
        target. reply_time = null;
        target. reply_content = null;
        target. again_reply_department = null;
        target. again_reply_title = null;
        target. again_reply_time = null;
        target. again_reply_content = null;
        target. once_againt_time = null;
        target. once_again_content = null;
        target.  secondAskButton = null;
        target. reply = null;
        target. onceAgain = null;
        target. onceAgaint = null;
        target. commentEdit = null;
        target. sendButton = null;
        target. linearLayout = null;
        // Runs after this class's fields are cleared, the reverse of the constructor, where the
        // base class binds first.
        super.unbind();
    }
}
