/*
 * Groups the MVP view and presenter interface pairs for the user-detail screens: personal info,
 * level, level detail, level rule, grade and nickname. Each view extends BaseView typed with its
 * presenter, and each presenter extends BasePresenter. A presenter fetches data and calls back
 * into its view's refresh method, or into dismissLoading with a message when a request fails.
 */
package co.galrilor.android.plugin.userdetail.presenter

import android.graphics.Bitmap
import co.galrilor.android.plugin.userdetail.model.LevelDetailsModel
import co.galrilor.android.plugin.userdetail.model.LevelGradeModel
import co.galrilor.android.plugin.userdetail.model.LevelModel
import co.galrilor.android.plugin.userdetail.model.LevelRuleModel
import co.galrilor.android.plugin.userdetail.model.UserInfoModel
import co.galrilor.ui.tocleanmvp.base.BasePresenter
import co.galrilor.ui.tocleanmvp.base.BaseView

/**
 * Serves only as a namespace holding the nested interfaces; it declares no members of its own.
 */
class MeContract {
    interface PersonalView : BaseView<PersonalPresenter> {
        fun refreshUserInfoUI(info: UserInfoModel)
        fun dismissLoading(param: String)
        /**
         * msg, param and data come from the upload response.
         */
        fun refreshUploadIcon(msg: Int, param: String, data: String)

        /**
         * Takes the same msg, param and data triple as refreshUploadIcon, and is paired with
         * noticeUploadState.
         */
        fun refreshUploadState(msg: Int, param: String, data: String)
    }

    interface PersonalPresenter : BasePresenter {
        fun getUserInfoData()
        fun uploadUserIcon(head: Bitmap)
        fun noticeUploadState(img: String)

    }

    interface LevelView : BaseView<LevelPresenter> {
        fun refreshPersonalGrade(levelModel: LevelModel)
        fun dismissLoading(param: String)
        fun notData()
    }

    interface LevelPresenter : BasePresenter {
        fun getPersonalGrade()
    }

    interface LevelDetailView : BaseView<LevelDetailPresenter> {
        fun refreshDetailUI(levelModel: LevelDetailsModel)
        fun dismissLoading(param: String)
    }

    interface LevelDetailPresenter : BasePresenter {
        fun getDetailData()
    }

    /**
     * Implemented for LevelRulePresenter, where dismissLoading receives either the failure string
     * or ExtStr.err_2 after a parse error.
     */
    interface LevelRuleView : BaseView<LevelRulePresenter> {
        fun refreshRuleUI(model: LevelRuleModel)
        fun dismissLoading(param: String)
    }

    interface LevelRulePresenter : BasePresenter {
        fun getRuleData()
    }

    interface GradeView : BaseView<GradePresenter> {
        fun refreshGradeUI(results: MutableList<LevelGradeModel>)
        fun dismissLoading(param: String)
        fun notPersonMessage()
    }

    interface GradePresenter : BasePresenter {
        /**
         * The page number is passed as a String rather than as a number.
         */
        fun getGradeData(page: String)
    }

    interface NickNameView : BaseView<NickNamePresenter> {
        fun dismissLoading(param: String)
        fun refreshNickNameView(data: String)

    }

    interface NickNamePresenter : BasePresenter {
        fun setupNickName(nickName: String)

    }
}
