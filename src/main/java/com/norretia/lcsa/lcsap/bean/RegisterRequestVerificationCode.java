package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Body of the registration verification-code request; no caller sets a field of it.
 */
public class RegisterRequestVerificationCode implements Serializable {
}
