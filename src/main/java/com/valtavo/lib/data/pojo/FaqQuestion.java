package com.valtavo.lib.data.pojo;

/** One FAQ entry; the answer is HTML. expanded is the list's state, not the API's. */
public class FaqQuestion {
    private String question;
    private String answer;
    private transient boolean expanded;

    public String getQuestion() { return question; }
    public String getAnswer() { return answer; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
}
