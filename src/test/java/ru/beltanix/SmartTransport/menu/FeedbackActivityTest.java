/*
 * Checks the feedback screen's send button. A typed message goes out as a chooser wrapping an
 * ACTION_SEND mail, kept to mail apps by a mailto: selector. The subject is taken from the chosen
 * feedback type, and the city is added to the body. An empty message starts nothing.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static FeedbackActivity open() {
        // The city data is loaded first so the mail body can name the city.
        SplashLoad.city("ryazan");
        return MenuHost.open(FeedbackActivity.class);
    }

    @Test
    public void sendsTheTypedTextAsMail() {
        FeedbackActivity activity = open();
        // Position 2 of the type list gives the subject "Предложение".
        activity.typeSpinner.setSelection(2);
        activity.messageInput.setText("Автобус пришёл раньше");
        activity.binding.sendButton.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The selector limits the chooser to apps that handle mailto:, while the SEND intent
        // carries the address, subject and text.
        assertEquals("mailto:", mail.getSelector().getData().toString());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Предложение", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with the typed text and a CRLF; the details, including the city line,
        // follow it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Автобус пришёл раньше\r\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Город - Рязань"));
    }

    @Test
    public void cityNoLongerListedByTheServerIsLeftOutOfTheMail() {
        FeedbackActivity activity = open();
        // A city code absent from the server's list leaves the value on the city line empty, which
        // then ends in "\n".
        SettingsStorage.setCityCode("kolomna");
        activity.messageInput.setText("Нет остановки");
        activity.binding.sendButton.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Город - \n"));
    }

    @Test
    public void emptyTextSendsNothing() {
        FeedbackActivity activity = open();
        activity.binding.sendButton.performClick();
        // With no text typed, no intent is recorded at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
