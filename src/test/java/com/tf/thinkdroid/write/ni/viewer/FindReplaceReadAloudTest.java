/*
 * Robolectric tests open the Write editor on a generated .docx and drive its find-and-replace
 * panel and action manager, checking the selection and the document text after each step. Each
 * test writes its own document into a temporary folder, opens the editor through WriteScreens and
 * shows the finder, then types into its fields and clicks its buttons. Results arrive
 * asynchronously, so Wait.until polls before each assertion.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.common.widget.FinderView;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

/**
 * The editor's finder finds a word and replaces it; read aloud speaks the document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FindReplaceReadAloudTest {

	/**
	 * A fresh folder per test lets every test reuse the name fruit.docx.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findReplaceAndReadAloud() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("fruit.docx"), "apple pear apple");
		WriteEditorActivity editor = WriteScreens.editor(docx);

		WriteScreens.tap(editor, 9999057); // find and replace
		FinderView finder = editor.getWriteUIManager().getFinderView();
		assertEquals(View.VISIBLE, finder.getVisibility());
		finder.keywordField.editText.setText("apple");
		finder.nextButton.performClick();
		// The first match is the leading "apple"; replace acts on the current selection, so the
		// find must finish first.
		Wait.until("the word found", () -> "apple".equals(editor.getWriteInterface().getSelectedText(editor.getDocId())));

		finder.replaceField.editText.setText("plum");
		finder.replaceButton.performClick();
		// Only the selected occurrence changes, so "apple pear apple" becomes "plum pear apple"
		// and the second "apple" stays.
		Wait.until("the word replaced", () -> WriteScreens.text(editor).equals("plum pear apple"));

		editor.getWriteActionManager().performAction(9999064, null); // select all
		// Select all runs first so that the whole text is what gets spoken.
		editor.getWriteActionManager().performAction(9999029, null); // read aloud
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The init listener is fired by hand with SUCCESS so the engine counts as ready before the
		// spoken text is checked.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("plum pear apple", tts.getLastSpokenText());
	}

	@Test
	public void matchCaseTickedBeforeAFindHoldsForIt() throws Exception {
		WriteEditorActivity editor = WriteScreens.editor(WriteScreens.docx(tmp.newFile("fruit.docx"), "Apple pear apple"));
		WriteScreens.tap(editor, 9999057); // find and replace
		FinderView finder = editor.getWriteUIManager().getFinderView();
		finder.keywordField.editText.setText("apple");
		WriteScreens.tap(finder.optionButton, "the options");
		// Ticked before the find, match case skips the leading "Apple" and selects the lowercase
		// "apple".
		finder.optionsLayout.findViewWithTag(0).performClick(); // match case
		finder.nextButton.performClick();
		Wait.until("a word found", () -> !editor.getWriteInterface().getSelectedText(editor.getDocId()).isEmpty());
		assertEquals("apple", editor.getWriteInterface().getSelectedText(editor.getDocId()));
	}

	@Test
	public void wholeWordOnlyReplacesNoPartOfAWord() throws Exception {
		WriteEditorActivity editor = WriteScreens.editor(WriteScreens.docx(tmp.newFile("fruit.docx"), "pineapple apple"));
		WriteScreens.tap(editor, 9999057); // find and replace
		FinderView finder = editor.getWriteUIManager().getFinderView();
		finder.keywordField.editText.setText("apple");
		WriteScreens.tap(finder.optionButton, "the options");
		finder.optionsLayout.findViewWithTag(1).performClick(); // whole word only
		finder.nextButton.performClick();
		finder.replaceField.editText.setText("plum");
		finder.replaceButton.performClick();
		// With whole word only set, the "apple" inside "pineapple" is no match, so the standalone
		// word is the one replaced.
		Wait.until("a word replaced", () -> !WriteScreens.text(editor).contains("pineapple apple"));
		assertEquals("pineapple plum", WriteScreens.text(editor));
	}
}
