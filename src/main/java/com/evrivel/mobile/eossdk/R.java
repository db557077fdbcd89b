package com.evrivel.mobile.eossdk;

public final class R
{
    private R() { }

    public static final class string
    {
        private string() { }

        public static final int eos_login_protocol_scheme = 0x7f0e0037;
    }

    public static final class drawable
    {
        private drawable() { }

        public static final int close_24px = 0x7f070058;
    }

    public static final class xml
    {
        private xml() { }

        public static final int eossdk_backup_rules = 0x7f110001;
    }
}
