/*
 * Checks the FAQ screen against a local backend. The language is set through Robolectric
 * qualifiers before the app starts, and the FAQ is opened from the side menu. A second open, after
 * the backend has stopped, must show the same question. A German device must get the English list,
 * and tapping a row must toggle its answer. openFaq sets the language and starts the app, and
 * openFaqAgain taps the menu entry and waits until the fragment's adapter holds items.
 */
package com.valtavo.lib.feature.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static host.Screens.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import host.AppHost;

/** The FAQ screen: fetched by the device's language, cached, answers expand and collapse. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    private final AppHost host = new AppHost();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = host.startBackend();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Starts the app on a device in the given language and opens the FAQ from the side menu. */
    private FaqFragment openFaq(String language) {
        // The qualifiers must be set before start, or the launched activity would not use the
        // requested language.
        RuntimeEnvironment.setQualifiers(language);
        start(host);
        return openFaqAgain();
    }

    private FaqFragment openFaqAgain() {
        host.current.findViewById(R.id.nav_faq).performClick();
        // Waits up to 10 s for both the fragment and a non-empty list, because the items arrive
        // after the screen itself appears.
        assertTrue(host.runUntil(() -> screen(host) instanceof FaqFragment && !((FaqFragment) screen(host)).adapter.items.isEmpty(), 10000));
        return (FaqFragment) screen(host);
    }

    @Test
    public void theFaqOfTheDevicesLanguageIsShownAndCached() {
        FaqFragment faq = openFaq("hi");
        // This backend serves exactly one question for "hi".
        assertEquals(1, faq.adapter.items.size());
        String question = faq.adapter.items.get(0).getQuestion();

        // Switching to the dashboard first makes the next tap open the FAQ again, and stopping the
        // backend means the list shown then can only come from what the app kept.
        host.current.findViewById(R.id.nav_dashboard).performClick();
        backend.stop();
        faq = openFaqAgain();
        assertEquals(question, faq.adapter.items.get(0).getQuestion());
    }

    @Test
    public void aLanguageTheApiLacksFallsBackToEnglish() {
        assertEquals("How do I connect?", openFaq("de").adapter.items.get(0).getQuestion());
    }

    @Test
    public void anAnswerExpandsAndCollapses() {
        RecyclerView list = openFaq("en").recyclerView;
        // A view holder exists only after the list has been laid out, so the test waits for
        // position 0.
        host.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5000);
        View answer = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answer_text);
        // Answers start collapsed.
        assertEquals(View.GONE, answer.getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // runUntil only waits and does not fail on timeout, so the assert after it is the real
        // check; the same holds for the collapse below.
        host.runUntil(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answer_text).getVisibility() == View.VISIBLE, 2000);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answer_text).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.runUntil(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answer_text).getVisibility() == View.GONE, 2000);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answer_text).getVisibility());
    }
}
