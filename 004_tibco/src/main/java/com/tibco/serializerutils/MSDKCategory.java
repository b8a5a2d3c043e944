/*
 * Integer category codes that MXiTypeToCategoryHelper returns and the content handler switches on.
 * Codes 0 to 5 are containers that become MTrees filled by child elements, and codes 6 to 26 are
 * scalars parsed from text. MDATE_TIME_TZ and MANY have no case of their own in the handler and
 * fall to its typed-lookup default. Interface fields are implicitly static final, which lets them
 * serve as switch case labels.
 */
package com.tibco.serializerutils;

public interface MSDKCategory {
    //SDK Category.
    public static int MINSTANCE               = 0;
    public static int MSEQUENCE               = 1;
    public static int MSEQUENCE_CLASS         = 2;
    public static int MSEQUENCE_UNION         = 3;
    public static int MUNION                  = 4;
    public static int MASSOC                  = 5;

    /**
     * The scalar range starts here; the handler's parseScalar covers each of these except
     * MDATE_TIME_TZ.
     */
    public static int MINTERVAL               = 6;
    public static int MTIME                   = 7;
    public static int MDATE                   = 8;
    public static int MCHAR                   = 9;
    public static int MFIXED                  = 10;
    public static int MBINARY                 = 11;
    public static int MBOOL                   = 12;
    public static int MBYTE                   = 13;
    public static int MI1                     = 14;
    public static int MI2                     = 15;
    public static int MI4                     = 16;
    public static int MI8                     = 17;
    public static int MUI1                    = 18;
    public static int MUI2                    = 19;
    public static int MUI4                    = 20;
    public static int MUI8                    = 21;
    public static int MSTRING                 = 22;
    public static int MFLOAT                  = 23;
    public static int MDOUBLE                 = 24;
    public static int MDATE_TIME_TZ           = 25;
    public static int MDATE_TIME              = 26;

    //Special exception
    public static int MANY                    = 27;
    /**
     * Kept apart from the contiguous range 0 to 27, so it never collides with a real category.
     */
    public static int MUNKNOWN                = 99;
}
