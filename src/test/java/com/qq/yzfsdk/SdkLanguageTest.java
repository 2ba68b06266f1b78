/*
 * Checks that YzfCore.getSDKLanguage and LangConfig's words follow the game's language when the
 * channel lists it and otherwise the channel's basic language.
 */
package com.qq.yzfsdk;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkLanguageTest {

    @Test
    public void gameLanguageWhenTheChannelListsItElseTheBasicLanguage() {
        // A fresh Setting keeps other tests' cfg values out.
        YzfCore.cfg = new Setting();
        LangConfig.setChannelLangs("zh_CN", Arrays.asList("en", "ja", "xx"));

        YzfCore.cfg.lang = "ja";
        assertEquals("ja", YzfCore.getSDKLanguage());
        assertEquals("ヘルプ", LangConfig.getLangWords().get("title"));

        YzfCore.cfg.lang = "de";
        assertEquals("zh_CN", YzfCore.getSDKLanguage());
        assertEquals("帮助", LangConfig.getLangWords().get("title"));

        // "xx" is in the channel list yet gives zh_CN, so being listed alone is not enough.
        YzfCore.cfg.lang = "xx";
        assertEquals("zh_CN", YzfCore.getSDKLanguage());

        // With a null list and basic language "xx", the game's "en" is still returned.
        LangConfig.setChannelLangs("xx", null);
        YzfCore.cfg.lang = "en";
        assertEquals("en", YzfCore.getSDKLanguage());
    }
}
