package com.norsavo.baichengfu;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, scoped by the app package com.norsavo.baichengfu.
     */
    public static final String JPUSH_MESSAGE = "com.norsavo.baichengfu.permission.JPUSH_MESSAGE";
  }
}
