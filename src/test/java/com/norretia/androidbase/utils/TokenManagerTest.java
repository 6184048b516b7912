package com.norretia.androidbase.utils;

import static org.junit.Assert.assertEquals;

import com.norretia.androidbase.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @Test
    public void keepsTheTokenThatIsSetAlsoInThePreferences() {
        TokenManager.saveToken("t-1");
        TokenManager.saveToken("t-2");
        assertEquals("t-2", TokenManager.getToken());
        assertEquals("t-2", InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("token", null));
    }
}
