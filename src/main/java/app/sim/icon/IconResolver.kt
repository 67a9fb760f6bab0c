package app.sim.icon

import android.content.Context

/**
 * 아이콘 리소스 해석의 기본 인터페이스
 */
interface IconResolver {
    /**
     * 아이콘 리소스 ID를 결정
     * @param context 애플리케이션 컨텍스트
     * @param simIndex SIM 인덱스
     * @param isLandScape 가로 방향 여부
     * @param isTablet 태블릿 여부
     * @param isSubDisplay 서브 디스플레이(접는 기기) 여부
     * @param dataKey 설정 키
     * @return 아이콘 리소스 ID
     */
    fun getIconResId(
        context: Context,
        simIndex: Int,
        isLandScape: Boolean,
        isTablet: Boolean,
        isSubDisplay: Boolean,
        dataKey: String
    ): Int
}
