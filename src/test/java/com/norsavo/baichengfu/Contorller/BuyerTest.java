package com.norsavo.baichengfu.Contorller;

import com.norsavo.baichengfu.AppTest;

import org.junit.Before;

/** Tests run as the seed's buyer 小美 (id 2001, 200 points), signed in before each; token is her login's. */
abstract class BuyerTest extends AppTest {
    protected String token;

    @Before
    public void signIn() throws Exception {
        token = signInBuyer().getToken();
    }
}
