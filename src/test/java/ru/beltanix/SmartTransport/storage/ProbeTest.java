package ru.beltanix.SmartTransport.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() {
        SettingsStorage.setApi9Url("127.0.0.1:1234");
        assertEquals("http://127.0.0.1:1234/", SettingsStorage.getApi9Url());
        System.out.println("mobileId=" + SettingsStorage.getMobileId() + " install=" + SettingsStorage.getInstallId());
    }
}
