/*
 * Binds StripTwo items to rows that show title, lock icon, reply state, department and formatted
 * publish time. Tapping a row with secret 1 shows a password dialog, and any other row opens
 * DetailsActivity at once with the item's int id. The dialog compares the typed text with the pwd
 * carried by the item itself, so no network call takes place. A match starts the same
 * DetailsActivity intent; a mismatch shows an incorrect-password toast. The dialog and its input
 * field are fields rebuilt on each locked tap.
 */
package com.talratix.ui.livelihood.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.StripTwo;
import com.talratix.ui.livelihood.activities.DetailsActivity;
import com.talratix.ui.livelihood.viewholder.StripTwoViewHolder;
import com.talratix.utils.FormatUtil;
import com.talratix.widgets.PasswordInputView;

public class DeptQuestionAdapter extends BaseAdapter<StripTwo> {

    private Dialog dialog;
    private PasswordInputView passwordInputView;

    public DeptQuestionAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.liveques_item, parent, false);
        return new StripTwoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StripTwoViewHolder deptQuesViewHolder = (StripTwoViewHolder) holder;
        final StripTwo question = getItem(position);
        deptQuesViewHolder.titleTextView.setText(question.getTitle());
        // secret 0 shows the unlock icon; every other value shows the lock icon.
        if (question.getSecret()==0){
            deptQuesViewHolder.lockImageView.setImageResource(R.mipmap.unlock);
        }else {
            deptQuesViewHolder.lockImageView.setImageResource(R.mipmap.lock);
        }
        // Only reply 1 counts as answered, shown in green. Every other value shows reply_no in
        // red, and both branches reset the color for recycled holders.
        if (question.getReply() == 1) {
            deptQuesViewHolder.stateTextView.setText(R.string.reply);
            deptQuesViewHolder.stateTextView.setTextColor(getContext().getResources().getColor(R.color.green));
        } else {
            deptQuesViewHolder.stateTextView.setText(R.string.reply_no);
            deptQuesViewHolder.stateTextView.setTextColor(getContext().getResources().getColor(R.color.red));
        }
        deptQuesViewHolder.departmentTextView.setText(question.getDepartment());
        // The raw pubtime is passed through FormatUtil.timeFormat with mode 3 before display.
        deptQuesViewHolder.timeTextView.setText(FormatUtil.timeFormat(question.getPubtime(), 3));
        deptQuesViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (question.getSecret()==1) {//私密
                    // The item's own password and id are captured for the dialog. key_Dialog
                    // assigns the dialog field, so it must run before show().
                    key_Dialog(question.getPwd(),question.getId());
                    dialog.show();
                } else {//公开不用输入密码
                    // The id is passed as an int under "id", the same key the password path uses.
                    Intent intent = new Intent(getContext(), DetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",question.getId());
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /*创建密码输入Dialog的方法*/
    private void key_Dialog(final String questionPwd, final int questionId) {

        View dia_view = LayoutInflater.from(getContext()).inflate(R.layout.key_layout, null);
        /*生成Dialog*/
        dialog = new Dialog(getContext(), R.style.PasswordDialogStyle);
        dialog.setContentView(dia_view);

        /*获得Dialog_view的相关控件的引用*/
        passwordInputView = (PasswordInputView) dia_view.findViewById(R.id.again_paypswd_pet);
        final TextView positiveButton = (TextView) dia_view.findViewById(R.id.positiveButton);
        final TextView negativeButton = (TextView) dia_view.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.equals makes an exact, case-sensitive match. A null questionPwd never
                // matches, because the typed text is never null and equals(null) is false.
                if (passwordInputView.getText().toString().equals(questionPwd)){//输入密码正确

                    Intent intent = new Intent(getContext(), DetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",questionId);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    dialog.dismiss();
                }else {
                    // The typed text is not cleared here. The dialog is dropped, and a new one
                    // with an empty field is built on the next tap.
                    TopNewsApplication.showToast("密码不正确");
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field before dismissing, so no typed text stays in the discarded
                // view.
                passwordInputView.getText().clear();
                dialog.dismiss();
            }
        });
    }
}
