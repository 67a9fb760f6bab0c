package app.sim.icon

/**
 * 아이콘 리졸버를 생성하는 팩토리 클래스
 */
class IconResolverFactory {
    companion object {
        /**
         * 기본 아이콘 리졸버를 생성
         */
        fun createPrimaryResolver(): IconResolver {
            return PrimaryIconResolver()
        }

        /**
         * 보조 아이콘 리졸버를 생성
         */
        fun createSecondaryResolver(): IconResolver {
            return SecondaryIconResolver()
        }
    }
}
