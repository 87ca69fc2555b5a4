/*
 * Turns each title-bar button kind into a button object. None returns null, so callers must allow
 * for having no button.
 */
package com.renrito.android.view.titlebutton

enum class ButtonType {
    None {
        override fun createButton(): TitleButton? {
            return null
        }
    },

    Back {
        override fun createButton(): TitleButton? {
            return BackButton()
        }
    },
    Close {
        override fun createButton(): TitleButton? {
            return CloseButton()
        }
    },
    Cart {
        override fun createButton(): TitleButton? {
            return CartButton()
        }
    };

    /**
     * Each non-null case builds a new instance on every call.
     */
    abstract fun createButton(): TitleButton?
}
