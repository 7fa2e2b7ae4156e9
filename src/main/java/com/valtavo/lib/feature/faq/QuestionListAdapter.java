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

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ServerListViewHolder> {
    /**
     * Backing list. e() returns its size as the item count, and the position passed to m() indexes
     * into it.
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
    public final void onBindViewHolder(ServerListViewHolder viewHolder, int i) {
        ServerListViewHolder serverListViewHolder = (ServerListViewHolder) viewHolder;
        FaqQuestion faqQuestion = items.get(i);
        TextView textView = serverListViewHolder.questionText;
        View view = serverListViewHolder.rowView;
        textView.setText(faqQuestion.getQuestion());
        // The answer is parsed as HTML and given LinkMovementMethod with clickable set, so links
        // inside answers can be tapped.
        serverListViewHolder.answerText.setText(Html.fromHtml(faqQuestion.getAnswer()));
        serverListViewHolder.answerText.setVisibility(faqQuestion.isExpanded() ? View.VISIBLE : View.GONE);
        serverListViewHolder.answerText.setClickable(true);
        serverListViewHolder.answerText.setMovementMethod(LinkMovementMethod.getInstance());
        // Expanded and collapsed rows differ only in answer visibility, tint colour and arrow
        // resource, and isExpanded() chooses all three.
        serverListViewHolder.indicatorIcon.setColorFilter(view.getContext().getResources().getColor(faqQuestion.isExpanded() ? R.color.faq_icon_expanded : R.color.faq_icon_collapsed));
        serverListViewHolder.arrowIcon.setImageResource(faqQuestion.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        // A new listener is made on each bind and captures the current position i, with 1 as its
        // second argument.
        view.setOnClickListener(new RateUsOrFaqClickListener(i, 1, this));
    }

    @Override
    public final ServerListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // o() inflates a row and looks up every child view once, so m() only sets their content.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faq, viewGroup, false);
        ServerListViewHolder serverListViewHolder = new ServerListViewHolder(inflate);
        serverListViewHolder.rowView = inflate.findViewById(R.id.item_root);
        serverListViewHolder.indicatorIcon = (ImageView) inflate.findViewById(R.id.icon_view);
        serverListViewHolder.answerText = (TextView) inflate.findViewById(R.id.answer_text);
        serverListViewHolder.questionText = (TextView) inflate.findViewById(R.id.question_text);
        serverListViewHolder.arrowIcon = (ImageView) inflate.findViewById(R.id.arrow_icon);
        return serverListViewHolder;
    }

    public class ServerListViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public ImageView indicatorIcon;
        public TextView answerText;
        public TextView questionText;
        public ImageView arrowIcon;

        public ServerListViewHolder(View view) {
            super(view);
        }
    }
}
