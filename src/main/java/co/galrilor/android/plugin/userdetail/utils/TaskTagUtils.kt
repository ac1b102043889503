/*
 * String tags that tell task list items apart; they are mutable top-level vars.
 */
package co.galrilor.android.plugin.userdetail.utils

/**
 * 任务列表标记，用于标记不同的item
 */
var TAG_SIGN="sign"
var TAG_REALNAME="realname"
var TAG_BANK="bank"
var TAG_QQ="qq"
var TAG_WECHAT="wechat"
var TAG_PHONE="phone"
var TAG_QUESTION="question"
var TAG_EMAIL="email"
