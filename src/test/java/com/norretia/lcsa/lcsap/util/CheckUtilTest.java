package com.norretia.lcsa.lcsap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilTest {

    @Test
    public void anIdCardNeedsItsCheckCharacterAndARealBirthDate() {
        assertTrue(CheckUtil.isIDCardNo("11010519491231002X"));
        assertTrue(CheckUtil.isIDCardNo("11010519491231002x"));
        assertFalse(CheckUtil.isIDCardNo("110105194912310021"));
        assertFalse(CheckUtil.isIDCardNo("110105194902300027"));
        assertFalse(CheckUtil.isIDCardNo(null));
    }

    @Test
    public void theFormsRulesForPhonesAndPasswords() {
        assertTrue(CheckUtil.isYDMobile("13800000001"));
        assertFalse(CheckUtil.isYDMobile("13300000001"));
        assertTrue(CheckUtil.isDXMobile("13300000001"));
        assertFalse(CheckUtil.isMobile("1380000000"));
        assertTrue(CheckUtil.isPassword("Care#1001"));
        assertFalse(CheckUtil.isPassword("Care1001"));
        assertTrue(CheckUtil.isPassword2("Care1001"));
        assertFalse(CheckUtil.isPassword2("care1001"));
        assertEquals("翻身拍背", CheckUtil.blockSpecialChar("【翻身/拍背】"));
    }
}
