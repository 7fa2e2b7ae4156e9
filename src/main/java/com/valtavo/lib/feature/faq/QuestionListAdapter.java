/*
 * Binds FaqQuestion items to expandable rows. Each row shows its question, and shows its HTML
 * answer only when the item is expanded. The icon tint and the arrow image follow the same flag.
 * Row clicks go to RateUsOrFaqClickListener with the row position. The adapter owns the list, and
 * FaqFragment.showQuestions fills it.
 */
package com.valtavo.lib.feature.faq;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.dialog.RateUsOrFaqClickListener;

import java.util.ArrayList;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder> {
    /**
     * Backing list. getItemCount() returns its size as the item count, and the position passed to
     * onBindViewHolder() indexes into it.
     */
    public final ArrayList<FaqQuestion> items = new ArrayList<>();

    public interface OnItemClickListener {
    }

    public QuestionListAdapter(OnItemClickListener listener) {
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(QuestionViewHolder viewHolder, int i) {
        FaqQuestion faqQuestion = items.get(i);
        TextView textView = viewHolder.questionText;
        View view = viewHolder.rowView;
        textView.setText(faqQuestion.getQuestion());
        // The answer is parsed as HTML and given LinkMovementMethod with clickable set, so links
        // inside answers can be tapped.
        viewHolder.answerText.setText(Html.fromHtml(faqQuestion.getAnswer()));
        viewHolder.answerText.setVisibility(faqQuestion.isExpanded() ? View.VISIBLE : View.GONE);
        viewHolder.answerText.setClickable(true);
        viewHolder.answerText.setMovementMethod(LinkMovementMethod.getInstance());
        // Expanded and collapsed rows differ only in answer visibility, tint colour and arrow
        // resource, and isExpanded() chooses all three.
        viewHolder.indicatorIcon.setColorFilter(view.getContext().getResources().getColor(faqQuestion.isExpanded() ? R.color.faq_icon_expanded : R.color.faq_icon_collapsed));
        viewHolder.arrowIcon.setImageResource(faqQuestion.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        // A new listener is made on each bind and captures the current position i, with 1 as its
        // second argument.
        view.setOnClickListener(new RateUsOrFaqClickListener(i, 1, this));
    }

    @Override
    public final QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each child view is looked up once here, so onBindViewHolder() only sets their content.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faq, viewGroup, false);
        QuestionViewHolder viewHolder = new QuestionViewHolder(inflate);
        viewHolder.rowView = inflate.findViewById(R.id.item_root);
        viewHolder.indicatorIcon = inflate.findViewById(R.id.icon_view);
        viewHolder.answerText = inflate.findViewById(R.id.answer_text);
        viewHolder.questionText = inflate.findViewById(R.id.question_text);
        viewHolder.arrowIcon = inflate.findViewById(R.id.arrow_icon);
        return viewHolder;
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public ImageView indicatorIcon;
        public TextView answerText;
        public TextView questionText;
        public ImageView arrowIcon;

        public QuestionViewHolder(View view) {
            super(view);
        }
    }
}
