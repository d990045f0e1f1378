// Stand-in for the banner library's page-animation choices, com.youth.banner.Transformer (the
// library is not served by any registry here). Only the Default choice exists; the stand-in
// Banner keeps it but does not animate.
package com.youth.banner;

public final class Transformer {
    public static final Transformer Default = new Transformer();

    private Transformer() {
    }
}
