package com.dalmevio.chow.activity;

/**
 * 考试: the "exam" action's screen ("uri"). The exam is a page at uri, drawn as every page is:
 * its questions are radio lists (is_mul for several answers) whose ids hold the answers in the
 * page's values, and its bottom bar's "post" action, whose param names the questions, sends them.
 */
public class ExamActivity extends DetailActivity {
}
