/* Stand-in for the Alibaba real-identity service's result callback. */
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult auditResult, String code);
}
