package com.norsavo.baichengfu.Bean;

/**
 * Declares no members and adds nothing beyond Object.
 */
public class MenuBean {
}
