/*
 * Shows the FAQ as a list. onCreateView builds the RecyclerView and its QuestionListAdapter, and
 * onViewCreated attaches the presenter and asks for questions in the device language. The
 * presenter answers through showQuestions. onDestroyView detaches the presenter to match the
 * attach in onViewCreated, and presenter must be set before the view is created.
 */
package com.valtavo.lib.feature.faq;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;
import com.valtavo.lib.feature.base.BaseFragment;

import java.util.List;

public class FaqFragment extends BaseFragment implements FaqView, View.OnClickListener {
    public RecyclerView recyclerView;
    public QuestionListAdapter adapter;
    public FaqPresenter presenter;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void showQuestions(List questions) {
        // The adapter's list is replaced in full, so an empty list clears the screen.
        adapter.items.clear();
        adapter.items.addAll(questions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_faq, viewGroup, false);
        recyclerView = inflate.findViewById(R.id.recyclerView);
        adapter = new QuestionListAdapter(null);
        // The adapter is created even if the layout lacks the RecyclerView, so showQuestions can
        // still fill it.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        presenter.attachView(this);
        // On API 24 and up the language comes from the configuration's locale list, and below that
        // from the single locale field. In both cases it is lowercased and trimmed, so it can
        // match the key_faq_locale value the presenter compares it with.
        String language = Build.VERSION.SDK_INT >= 24 ? getResources().getConfiguration().getLocales().get(0).getLanguage().toLowerCase().trim() : getResources().getConfiguration().locale.getLanguage().toLowerCase().trim();
        presenter.loadFaq(language);
    }
}
