/*
 * Gson model for the config reply, with nested classes that mirror the JSON object tree. Every
 * object and string field is nullable and starts as null, and Int fields start at 0, so a missing
 * key keeps that default. Readers such as MainActivity and LoginSession reach values through
 * chains of safe calls.
 */
package com.renrito.wpartner.network.model

import com.google.gson.annotations.SerializedName

class ConfigResponse {

    @SerializedName("data")
    val data: ConfigData? = null

    class ConfigData {

        @SerializedName("appConfiguration")
        val appConfiguration: AppConfiguration? = null

        @SerializedName("urls")
        val urls: Urls? = null

        @SerializedName("notification")
        val notification: Notification? = null

        @SerializedName("user")
        val user: User? = null

        class AppConfiguration {

            @SerializedName("updateInfo")
            val updateInfo: UpdateInfo? = null

            @SerializedName("cheatPasswordHash")
            val cheatPasswordHash: String? = null

            @SerializedName("pushInfo")
            val pushInfo: PushInfo? = null

            class UpdateInfo {

                /**
                 * MainActivity shows an update dialog for 1 and 2, and with 2 the app is closed
                 * when the dialog is dismissed with back; 0 and any other value show nothing.
                 */
                @SerializedName("status")
                val status = 0

                @SerializedName("message")
                val message: String? = null

            }

            class PushInfo {

                @SerializedName("pushApi")
                val pushApi: PushApi? = null

                class PushApi {

                    @SerializedName("registTokenApiUrl")
                    val registTokenApiUrl: String? = null

                }

            }

        }

        class Urls {

            /**
             * MainActivity loads this as the home page and appends a reload URL to it as a query
             * parameter when one arrives before any page has loaded.
             */
            @SerializedName("main")
            val main: String? = null

        }

        class Notification {

            /**
             * The terms arrive as a list of lists, and either level, as well as each Term, may be
             * null.
             */
            @SerializedName("terms")
            val terms: List<List<Term?>?>? = null

        }

        class Term {

            @SerializedName("name")
            val name: String? = null

            @SerializedName("linkType")
            val linkType = 0

            @SerializedName("type")
            val type = 0

            @SerializedName("url")
            val url: String? = null

        }

        class User {

            @SerializedName("login")
            val login: Login? = null

            @SerializedName("myInfo")
            val myInfo: MyInfo? = null

            class Login {

                @SerializedName("protectCookies")
                val protectCookies: List<String?>? = null

                @SerializedName("checkCookieName")
                val checkCookieName: String? = null

                @SerializedName("url")
                val url: LogoutUrl? = null

                class LogoutUrl {

                    /**
                     * relaunchMain passes this URL to MainActivity as the INTENT_WEB_RELOAD_URL
                     * extra.
                     */
                    @SerializedName("logout")
                    val logout: String? = null

                }

            }

            class MyInfo {

                @SerializedName("apiUrl")
                val apiUrl: String? = null

            }

        }

    }

}
