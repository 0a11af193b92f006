package com.torviro.contactlibrary.api.modals

/**
 * One company entry (primary or secondary) of a Company. Nothing reads its fields.
 */
class SubCompany
