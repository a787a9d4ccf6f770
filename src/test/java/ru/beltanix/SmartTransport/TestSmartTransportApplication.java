package ru.beltanix.SmartTransport;

public class TestSmartTransportApplication extends SmartTransportApplication {
    @Override
    public void onCreate() {
        System.out.println("TEST APP onCreate");
        super.onCreate();
    }
}
