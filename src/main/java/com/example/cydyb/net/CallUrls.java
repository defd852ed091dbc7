/*
 * Builds every endpoint from one base: services as a service query on the base, and pages as paths
 * under its files folder. The constants are computed when the class loads, so the cydyb.server
 * property must be set before the class is first used.
 */
package com.example.cydyb.net;

/** The server's services; BASE comes from the setting cydyb.server (default: this machine). */
public class CallUrls {
    public static final String BASE = System.getProperty("cydyb.server", "http://127.0.0.1:8080/");

    public static final String RAIDERS = BASE + "?service=Raiders.getList";
    public static final String GETLIST = BASE + "?service=Prod.getList";
    public static final String PRODINFO = BASE + "?service=Prod.getProdInfo";
    public static final String CLICKAPPLY = BASE + "?service=Prod.clickApply";
    public static final String ABOUT = BASE + "?service=Product.getProductInfo";
    public static final String PROBLEM = BASE + "?service=Product.problem";
    public static final String FEEDBACK = BASE + "?service=User.feedback";
    public static final String UPGRADE = BASE + "?service=Product.upgrade";
    public static final String SENDCODE = BASE + "?service=User.sendCode";
    public static final String LOGIN = BASE + "?service=User.login";
    public static final String MESSAGE = BASE + "?service=Message.getList";
    public static final String CERTIFICATION = BASE + "?service=User.certification";

    /**
     * Joined without a slash, so BASE must end with "/" for these paths to resolve, as the default
     * does.
     */
    public static final String CREDITCARD = BASE + "files/creditcard.html";
    public static final String PURCHASE = BASE + "files/purchase.html";
}
