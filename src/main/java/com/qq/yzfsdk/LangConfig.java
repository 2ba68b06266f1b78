/*
 * Holds fixed interface text for sixteen languages and tracks which of them a channel has turned
 * on. The static block fills langCfg once, through init, with one map per language code; each
 * create method puts the same 21 keys. reset then sets en as the default and leaves the list of
 * extra codes empty. setChannelLangs later rewrites that state, keeping only codes that have a
 * table, and checkLangSupport and getDefaultLang read it. getLangWords does not use that state: it
 * looks up a table by the code YzfCore.getSDKLanguage returns.
 */
package com.qq.yzfsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static and no instance is ever needed. All tables are built when the class is
 * first touched, before any public method can return.
 */
public class LangConfig {

    /**
     * init also builds a table under this key, so falling back to it always names a code that
     * langCfg contains.
     */
    private static final String DEFAULT_LANG = "en";
    /**
     * Maps a language code to its word table. Codes must match exactly, so "zh_CN" is found but
     * "zh-CN" or "zh_cn" are not. Tables are added only from init, and nothing in the class
     * removes them later.
     */
    private static HashMap<String,HashMap<String,String>> langCfg = new HashMap<>();
    /**
     * Invariant: always a key of langCfg. It is only ever set to DEFAULT_LANG or to a code that
     * containsKey has just confirmed.
     */
    private static String defLang = DEFAULT_LANG;
    /**
     * Extra codes turned on by the latest setChannelLangs call. Each entry is a key of langCfg. A
     * code passed twice is stored twice, since nothing removes duplicates.
     */
    private static ArrayList<String> otherLangs = new ArrayList<>();

    static{

        // The field initializers above run first because they come earlier in the source. If this
        // block were moved above them, langCfg would still be null here and the first put inside
        // init would throw a NullPointerException.
        init();
        // Running reset after init leaves defLang at en and otherLangs empty. Until
        // setChannelLangs runs, checkLangSupport therefore returns false for every code.
        reset();
    }

    /**
     * True only for codes in otherLangs. The default language counts only if it was also in the
     * list passed to setChannelLangs. For example, after setChannelLangs("de", ["fr"]) this
     * returns true for "fr" and false for "de". A null code gives false, because setChannelLangs
     * never adds null to the list.
     */
    public static Boolean checkLangSupport(String lang){

        return otherLangs.contains(lang);
    }

    /**
     * Builds the table stored under ar. Like every create method, it fills a fresh map and stores
     * it under its code, replacing any table already stored under that code.
     */
    private static void createArLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","مركز التعليمات");
        words.put("contactUs","الاتصال بنا");
        words.put("netErrorGuides","فشل تحميل الصفحة. انقر لإعادة المحاولة.");
        words.put("netErrorRetry","إعادة المحاولة");
        words.put("helpGuides","في حال عدم حل مشكلتك.");
        words.put("zanGuides","شكرًا لدعمك. تساعدنا نصيحتك على خدمة المستخدمين الآخرين بشكل أفضل.");
        words.put("unzanGuides","شكرًا لتعقيبك.  سنواصل تحسين خدمتنا.");
        words.put("sessionTitle","دردشة مباشرة");
        words.put("chatInputPlaceholder","يرجى إدخال سؤالك.");
        words.put("chatSend","إرسال");
        words.put("msgAgent","متصل بعميل");
        words.put("msgEnterAI","متصل بروبوت");
        words.put("msgTransfer","التحويل إلى عميل");
        words.put("msgFinish","انتهت الدردشة");
        words.put("statisTitle","يرجى تقييم خدمتنا:");
        words.put("statisConfirm","موافق");
        words.put("star1","غير مرضية تمامًا");
        words.put("star2","غير مرضية");
        words.put("star3","متوسطة");
        words.put("star4","مرضية");
        words.put("star5","مرضية للغاية");
        // Here the condition clause sits in helpGuides and the short request word in helpGuides2,
        // the reverse of the en table. Each table decides for itself which part of the sentence
        // goes in which key.
        words.put("helpGuides2", "يرجى");

        // The key is the bare two-letter code, unlike the region-qualified keys pt_BR, zh_HK,
        // zh_TW and zh_CN.
        langCfg.put("ar",words);
    }

    /**
     * Builds the table stored under de, with the same 21 keys as the others.
     */
    private static void createDeLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Hilfebereich");
        words.put("contactUs","Kontaktaufnahme");
        words.put("netErrorGuides","Seitenaufruf fehlgeschlagen. Klicken Sie, um neu zu versuchen.");
        words.put("netErrorRetry","Neu versuchen");
        words.put("helpGuides","Bitte");
        words.put("zanGuides","Vielen Dank für Ihre Unterstützung. Ihr Rat hilft uns, andere Benutzer besser zu bedienen.");
        words.put("unzanGuides","Vielen Dank für Ihr Feedback.  Wir werden unseren Service weiter verbessern.");
        words.put("sessionTitle","Live-Chat");
        words.put("chatInputPlaceholder","Bitte geben Sie Ihre Frage ein.");
        words.put("chatSend","Senden");
        words.put("msgAgent","Verbindung mit einem Kundendienst-Personal");
        words.put("msgEnterAI","Verbindung mit einem Bot");
        words.put("msgTransfer","Übertragung an das Kundendienst-Personal");
        words.put("msgFinish","Chat beendet");
        words.put("statisTitle","Bitte bewerten Sie unseren Service:");
        words.put("statisConfirm","OK");
        words.put("star1","Sehr unzufrieden");
        words.put("star2","Unzufrieden");
        words.put("star3","Durchschnittlich");
        words.put("star4","Zufrieden");
        words.put("star5","Sehr zufrieden");
        // This value starts with a comma. In de, the request word stays in helpGuides and the
        // condition goes here.
        words.put("helpGuides2", ", falls Ihr Problem nicht gelöst ist.");

        langCfg.put("de",words);
    }

    /**
     * Builds the table for the fallback code. Its key must equal DEFAULT_LANG, because reset
     * points defLang at that value without checking langCfg.
     */
    private static void createEnLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Help Center");
        words.put("contactUs","Contact us");
        words.put("netErrorGuides","Page loading error,please click to try again");
        words.put("netErrorRetry","Retry");
        words.put("helpGuides","Please");
        words.put("zanGuides","Thank you for your advice.It helps us provide better solutions to everyone");
        words.put("unzanGuides","Thank you for your suggestion, we will do better.");
        words.put("sessionTitle","Live chat");
        words.put("chatInputPlaceholder","Please enter your question");
        words.put("chatSend","Send");
        words.put("msgAgent","Acquire help from agent");
        words.put("msgEnterAI","Aequire help from Bots");
        words.put("msgTransfer","Transferring to agent");
        words.put("msgFinish","Session ended");
        words.put("statisTitle","Please rate our service:");
        words.put("statisConfirm","Yes");
        words.put("star1","Very unsatisfied");
        words.put("star2","Unsatisfied");
        words.put("star3","Ordinary");
        words.put("star4","Satisfied");
        words.put("star5","Very satisfied");
        words.put("helpGuides2", "if the content does not help");

        // If this key stopped matching DEFAULT_LANG, defLang would name a code with no table until
        // setChannelLangs chose a supported default.
        langCfg.put("en",words);
    }

    /**
     * Builds the table stored under es.
     */
    private static void createEsLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Centro de ayuda");
        words.put("contactUs","Contáctenos");
        words.put("netErrorGuides","No se pudo cargar la página. Haga clic para volver a intentarlo.");
        words.put("netErrorRetry","Volver a intentar");
        // In es, helpGuides holds a longer opening phrase rather than a single word, and
        // helpGuides2 holds the condition.
        words.put("helpGuides","Le pedimos que");
        words.put("zanGuides","Agradecemos su apoyo. Sus sugerencias nos ayudan a atender mejor a otros usuarios.");
        words.put("unzanGuides","Agradecemos sus comentarios.  Continuaremos mejorando nuestro servicio.");
        words.put("sessionTitle","Chat en directo");
        words.put("chatInputPlaceholder","Introduzca su pregunta.");
        words.put("chatSend","Enviar");
        words.put("msgAgent","Conectado con el servicio al cliente");
        words.put("msgEnterAI","Conectado con un bot");
        words.put("msgTransfer","Transfiriendo al servicio al cliente");
        words.put("msgFinish","Chat finalizado");
        words.put("statisTitle","Le pedimos que califique nuestro servicio:");
        words.put("statisConfirm","Aceptar");
        words.put("star1","Muy insatisfecho");
        words.put("star2","Insatisfecho");
        words.put("star3","Promedio");
        words.put("star4","Satisfecho");
        words.put("star5","Muy satisfecho");
        words.put("helpGuides2", "si el problema no se resuelve.");

        langCfg.put("es",words);
    }

    /**
     * Builds the table stored under fr.
     */
    private static void createFrLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Centre d'aide");
        words.put("contactUs","Contactez-nous");
        words.put("netErrorGuides","Échec du chargement de la page. Cliquez pour réessayer.");
        words.put("netErrorRetry","Réessayer");
        words.put("helpGuides","Veuillez");
        words.put("zanGuides","Merci pour votre soutien. Vos conseils nous aident à mieux satisfaire les autres utilisateurs.");
        words.put("unzanGuides","Merci pour vos commentaires.  Nous allons continuer à améliorer notre service.");
        words.put("sessionTitle","Conversation en direct");
        words.put("chatInputPlaceholder","Veuillez entrer votre question.");
        words.put("chatSend","Envoyer");
        words.put("msgAgent","Connecté au service client");
        words.put("msgEnterAI","Connecté à un robot");
        words.put("msgTransfer","Transfert vers service client");
        words.put("msgFinish","Conversation terminée");
        words.put("statisTitle","Veuillez évaluer notre service\u00a0:");
        words.put("statisConfirm","OK");
        words.put("star1","Extrêmement insatisfait");
        words.put("star2","Insatisfait");
        words.put("star3","Moyen");
        words.put("star4","Satisfait");
        words.put("star5","Extrêmement satisfait");
        words.put("helpGuides2", "si votre problème n'a pas été résolu.");

        langCfg.put("fr",words);
    }

    /**
     * Builds the table stored under id.
     */
    private static void createIdLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Pusat Bantuan");
        words.put("contactUs","Hubungi Kami");
        words.put("netErrorGuides","Halaman gagal dimuat. Klik untuk coba lagi.");
        words.put("netErrorRetry","Coba lagi");
        words.put("helpGuides","Harap");
        words.put("zanGuides","Terima kasih atas dukungan Anda. Saran Anda membantu kami melayani pengguna dengan lebih baik lagi.");
        words.put("unzanGuides","Terima kasih atas umpan balik Anda.  Kami akan terus meningkatkan layanan kami.");
        words.put("sessionTitle","Obrolan Langsung");
        words.put("chatInputPlaceholder","Silakan masukkan pertanyaan Anda.");
        words.put("chatSend","Kirim");
        words.put("msgAgent","Terhubung ke agen");
        words.put("msgEnterAI","Terhubung ke bot");
        words.put("msgTransfer","Mentransfer ke agen");
        words.put("msgFinish","Obrolan berakhir");
        words.put("statisTitle","Harap beri layanan kami nilai:");
        words.put("statisConfirm","OKE");
        words.put("star1","Sangat tidak puas");
        words.put("star2","Tidak puas");
        words.put("star3","Biasa saja");
        words.put("star4","Puas");
        words.put("star5","Sangat puas");
        words.put("helpGuides2", "jika masalah Anda belum teratasi.");

        langCfg.put("id",words);
    }

    /**
     * Builds the table stored under ja.
     */
    private static void createJaLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","ヘルプ");
        words.put("contactUs","お問い合わせ");
        words.put("netErrorGuides","ページの読み込みに失敗しました。もう一度お試しください");
        words.put("netErrorRetry","リトライ");
        // In ja, helpGuides carries the condition and the request together, and helpGuides2 only
        // closes the sentence.
        words.put("helpGuides","ヘルプを見るとまた解決できない場合、ぜひ");
        words.put("zanGuides","ありがとうございます！あなたのコメントはより良いヘルプを提供するのに役立ちます");
        words.put("unzanGuides","ご意見いただき、ありがとうございます。これからもより良いサービスをご提供するために参考とさせていただきます");
        words.put("sessionTitle","オンライン相談");
        words.put("chatInputPlaceholder","ご質問を入力してください");
        words.put("chatSend","送信");
        words.put("msgAgent","人工サービスへ移ります");
        words.put("msgEnterAI","AIサービスへ移ります");
        words.put("msgTransfer","カスタマーサービスに繋ぎます");
        words.put("msgFinish","会話終了");
        words.put("statisTitle","人工サービスに評価お願いします");
        words.put("statisConfirm","確認");
        words.put("star1","とても良くない");
        words.put("star2","良くない");
        words.put("star3","普通");
        words.put("star4","よい");
        words.put("star5","とてもよい");
        words.put("helpGuides2", "下さい");

        langCfg.put("ja",words);
    }

    /**
     * Builds the table stored under ko.
     */
    private static void createKoLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","도움말 센터");
        words.put("contactUs","문의하기");
        words.put("netErrorGuides","페이지를 로드하지 못했습니다. 다시 시도하려면 클릭하십시오.");
        words.put("netErrorRetry","다시 시도하기");
        // In ko, the condition clause is in helpGuides and the closing verb ending is in
        // helpGuides2.
        words.put("helpGuides","문제가 해결되지 않은 경우");
        words.put("zanGuides","귀하의 성원에 감사드립니다. 귀하의 의견은 다른 사용자에게 더 나은 서비스를 제공하는 데 도움이 됩니다.");
        words.put("unzanGuides","소중한 피드백 감사드립니다.  당사는 서비스를 지속적으로 개선시켜 나갈 것입니다.");
        words.put("sessionTitle","실시간 채팅");
        words.put("chatInputPlaceholder","질문을 입력하십시오.");
        words.put("chatSend","보내기");
        words.put("msgAgent","상담원과 연결되었습니다");
        words.put("msgEnterAI","봇과 연결되었습니다");
        words.put("msgTransfer","상담원에게 연결 중입니다");
        words.put("msgFinish","채팅이 종료되었습니다");
        words.put("statisTitle","당사의 서비스를 평가해주세요:");
        words.put("statisConfirm","네");
        words.put("star1","매우 불만족");
        words.put("star2","불만족");
        words.put("star3","보통");
        words.put("star4","만족");
        words.put("star5","매우 만족");
        words.put("helpGuides2", "하십시오.");

        langCfg.put("ko",words);
    }

    /**
     * Builds the table stored under pt_BR. The key uses an underscore and an upper-case region,
     * and lookups only match that exact form.
     */
    private static void createPtBRLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Central de Ajuda");
        words.put("contactUs","Fale Conosco");
        words.put("netErrorGuides","Falha ao carregar a página. Clique para tentar novamente.");
        words.put("netErrorRetry","Tentar novamente");
        // In pt_BR, helpGuides holds the trailing condition clause rather than an opening request
        // word.
        words.put("helpGuides","se o seu problema não tiver sido resolvido.");
        words.put("zanGuides","Agradecemos o seu apoio. Seus conselhos nos ajuda a atender melhor a outros usuários.");
        words.put("unzanGuides","Agradecemos o seu feedback.  Continuaremos melhorando nosso serviço.");
        words.put("sessionTitle","Chat ao Vivo");
        words.put("chatInputPlaceholder","Introduza a sua pergunta.");
        words.put("chatSend","Enviar");
        words.put("msgAgent","Conectado a um serviço ao cliente");
        words.put("msgEnterAI","Conectado a um bot");
        words.put("msgTransfer","Transferindo para um serviço ao cliente");
        words.put("msgFinish","Chat encerrado");
        words.put("statisTitle","Classifique o nosso serviço:");
        words.put("statisConfirm","OK");
        words.put("star1","Muito insatisfeito");
        words.put("star2","Insatisfeito");
        words.put("star3","Médio");
        words.put("star4","Satisfeito");
        words.put("star5","Muito satisfeito");
        words.put("helpGuides2", "");

        langCfg.put("pt_BR",words);
    }

    /**
     * Builds the table stored under ru.
     */
    private static void createRuLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Помощь");
        words.put("contactUs","Свяжитесь с нами");
        words.put("netErrorGuides","Ошибка загрузки，повторите, пожалуйста.");
        words.put("netErrorRetry","Повторите, пожалуйста.");
        // This value ends with a space, so any text placed directly after it stays separated.
        words.put("helpGuides","Если эти способы не помогают Вам, ");
        words.put("zanGuides","Большое спасибо! Ваше мнение улучшает работу.");
        words.put("unzanGuides","Спасибо за ваше мнение.Мы будем делать лучше и лучше.");
        words.put("sessionTitle","Онлайн-справки");
        words.put("chatInputPlaceholder","Пожалуйста, введите ваш вопрос.");
        words.put("chatSend","Отправить");
        words.put("msgAgent","Сейчас обслуживание живым оператором.");
        words.put("msgEnterAI","Сейчас автоматическое обслуживание. ");
        words.put("msgTransfer","Передача обслуживания клиентов.");
        words.put("msgFinish","Конец беседы.");
        words.put("statisTitle","Оцените，пожалуйста， обслуживание живым оператором.");
        words.put("statisConfirm","да");
        words.put("star1","не довольно");
        words.put("star2","плохо");
        words.put("star3","неплохо");
        words.put("star4","хорошо");
        words.put("star5","отлично");
        words.put("helpGuides2", "");

        langCfg.put("ru",words);
    }

    /**
     * Builds the table stored under th.
     */
    private static void createThLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","ศูนย์ช่วยเหลือ");
        words.put("contactUs","ติดต่อเรา");
        words.put("netErrorGuides","การโหลดหน้าล้มเหลว คลิกเพื่อลองอีกครั้ง");
        words.put("netErrorRetry","ลองอีกครั้ง");
        words.put("helpGuides","กรุณา");
        words.put("zanGuides","ขอบคุณสำหรับการสนับสนุนของคุณ คำแนะนำของคุณช่วยเราให้บริการผู้ใช้รายอื่นได้ดีขึ้น");
        words.put("unzanGuides","ขอบคุณสำหรับข้อเสนอแนะนำของคุณ  เราจะปรับปรุงการบริการของเราต่อไป");
        words.put("sessionTitle","แชทสด");
        words.put("chatInputPlaceholder","กรุณาป้อนคำถามของคุณ");
        words.put("chatSend","ส่ง");
        words.put("msgAgent","ติดต่อหาเจ้าหน้าที่ได้แล้ว");
        words.put("msgEnterAI","ติดต่อกับบอทแล้ว");
        words.put("msgTransfer","โอนไปยังเจ้าหน้าที่");
        words.put("msgFinish","สิ้นสุดการแชท");
        words.put("statisTitle","กรุณาให้คะแนนบริการของเรา:");
        words.put("statisConfirm","ตกลง");
        words.put("star1","ไม่พึงพอใจอย่างยิ่ง");
        words.put("star2","ไม่พึงพอใจ");
        words.put("star3","ตามมาตรฐาน");
        words.put("star4","พึงพอใจ");
        words.put("star5","พึงพอใจอย่างยิ่ง");
        words.put("helpGuides2", "หากปัญหาของคุณยังไม่ได้รับการแก้ไข");

        langCfg.put("th",words);
    }

    /**
     * Builds the table stored under tr.
     */
    private static void createTrLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Yardım Merkezi");
        words.put("contactUs","İletişim");
        words.put("netErrorGuides","Sayfa yükleme başarısız. Yeniden denemek için tıkla.");
        words.put("netErrorRetry","Yeniden dene");
        // In tr, helpGuides carries most of the sentence and helpGuides2 holds only its final
        // verb.
        words.put("helpGuides","Sorununuz çözülmediyse lütfen bizimle");
        words.put("zanGuides","Desteğiniz için teşekkür ederiz. Tavsiyeleriniz, diğer kullanıcılara daha iyi hizmet vermemize yardımcı olur.");
        words.put("unzanGuides","Geri bildirim için teşekkür ederiz.  Hizmet kalitemizi artırmaya devam edeceğiz.");
        words.put("sessionTitle","Canlı Sohbet");
        words.put("chatInputPlaceholder","Lütfen sorunuzu girin.");
        words.put("chatSend","Gönder");
        words.put("msgAgent","Müşteri hizmetleri yetkilisine bağlanıldı");
        words.put("msgEnterAI","Bir bota bağlanıldı");
        words.put("msgTransfer","Müşteri hizmetleri yetkilisine aktarılıyor");
        words.put("msgFinish","Sohbet sonlandı");
        words.put("statisTitle","Lütfen hizmetimizi değerlendirin:");
        words.put("statisConfirm","Tamam");
        words.put("star1","Hiç tatmin edici değil");
        words.put("star2","Tatmin edici değil");
        words.put("star3","Orta");
        words.put("star4","Tatmin edici");
        words.put("star5","Çok tatmin edici");
        words.put("helpGuides2", "geçin.");

        langCfg.put("tr",words);
    }

    /**
     * Builds the table stored under vi.
     */
    private static void createViLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","Trung tâm trợ giúp");
        words.put("contactUs","Liên hệ chúng tôi");
        words.put("netErrorGuides","Tải trang không thành công. Nhấn vào đây để thử lại.");
        words.put("netErrorRetry","Thử lại");
        words.put("helpGuides","Vui lòng");
        words.put("zanGuides","Cảm ơn sự hỗ trợ của bạn. Ý kiến của bạn giúp chúng tôi phục vụ người dùng khác tốt hơn.");
        words.put("unzanGuides","Cảm ơn phản hồi của bạn.  Chúng tôi sẽ tiếp tục cải thiện dịch vụ.");
        words.put("sessionTitle","Trò chuyện trực tiếp");
        words.put("chatInputPlaceholder","Vui lòng nhập câu hỏi của bạn.");
        words.put("chatSend","Gửi");
        words.put("msgAgent","Đã kết nối với Dịch vụ khách hàng trực tiếp");
        words.put("msgEnterAI","Đã kết nối với nhân viên phục vụ");
        words.put("msgTransfer","Đang chuyển đến dịch vụ trực tiếp");
        words.put("msgFinish","Trò chuyện kết thúc");
        words.put("statisTitle","Vui lòng đánh giá dịch vụ của chúng tôi:");
        words.put("statisConfirm","OK");
        words.put("star1","Rất không hài lòng");
        words.put("star2","Không hài lòng");
        words.put("star3","Bình thường");
        words.put("star4","Hài lòng");
        words.put("star5","Rất hài lòng");
        words.put("helpGuides2", "nếu vấn đề của bạn chưa được giải quyết.");

        langCfg.put("vi",words);
    }

    /**
     * Builds the table stored under zh_HK. It is kept separate from zh_TW because several values
     * differ between the two, such as title and contactUs.
     */
    private static void createZhHKLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","幫助中心");
        words.put("contactUs","聯繫我們");
        words.put("netErrorGuides","頁面加載失敗，請點擊重試");
        words.put("netErrorRetry","重試");
        words.put("helpGuides","如果以上內容沒有幫助，請");
        words.put("zanGuides","多謝！你的意見有助於為所有人提供更好的答案。");
        words.put("unzanGuides","感謝您的反饋，我們會繼續改進。");
        words.put("sessionTitle","在線諮詢");
        words.put("chatInputPlaceholder","請輸入您的問題");
        words.put("chatSend","傳送");
        words.put("msgAgent","進入人工服務");
        words.put("msgEnterAI","進入機械人服務");
        words.put("msgTransfer","客服轉接");
        words.put("msgFinish","會話結束");
        words.put("statisTitle","請對人工客服的服務作出評價：");
        words.put("statisConfirm","確認");
        words.put("star1","非常不滿意");
        words.put("star2","不滿意");
        words.put("star3","一般");
        words.put("star4","滿意");
        words.put("star5","非常滿意");
        words.put("helpGuides2", "");


        langCfg.put("zh_HK",words);
    }

    /**
     * Builds the table stored under zh_TW.
     */
    private static void createZhTWLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","客服支援");
        words.put("contactUs","聯絡客服");
        words.put("netErrorGuides","頁面載入失敗，請點擊重試");
        words.put("netErrorRetry","重試");
        words.put("helpGuides","如果以上內容沒有幫助，請");
        words.put("zanGuides","多謝！您的意見有助于為所有人提供更好的答案");
        words.put("unzanGuides","感謝您的反饋，我們會持續改進。");
        words.put("sessionTitle","在線諮詢");
        words.put("chatInputPlaceholder","請詳述您所遇到的問題");
        words.put("chatSend","傳送");
        words.put("msgAgent","接入人工服務");
        words.put("msgEnterAI","接入機器人服務");
        words.put("msgTransfer","客服轉接");
        words.put("msgFinish","交談結束");
        words.put("statisTitle","請評價本次服務");
        words.put("statisConfirm","確認");
        words.put("star1","非常不滿意");
        words.put("star2","不滿意");
        words.put("star3","一般");
        words.put("star4","滿意");
        words.put("star5","非常滿意");
        words.put("helpGuides2", "");


        langCfg.put("zh_TW",words);
    }

    /**
     * Builds the table stored under zh_CN. The method name's spelling differs from the stored key,
     * so code that looks up this table must use "zh_CN".
     */
    private static void createZhcnLang(){

        HashMap<String,String> words = new HashMap<>();

        words.put("title","帮助");
        words.put("contactUs","联系我们");
        words.put("netErrorGuides","页面加载失败，请点击重试");
        words.put("netErrorRetry","重试");
        words.put("helpGuides","如果以上内容对您没有帮助，请");
        words.put("zanGuides","多謝！你的意见有助于为所有人提供更好的答案。");
        words.put("unzanGuides","感谢您的反馈，我们会继续改进。");
        words.put("sessionTitle","在线咨询");
        words.put("chatInputPlaceholder","请输入您的问题");
        words.put("chatSend","发送");
        words.put("msgAgent","进入人工服务");
        words.put("msgTransfer","客服转接");
        words.put("msgFinish","会话结束");
        // This put comes after msgFinish rather than in the usual order. HashMap keeps no
        // insertion order, so the table is the same either way.
        words.put("msgEnterAI","进入机器人服务");
        words.put("statisTitle","请对人工客服的服务做出评价");
        words.put("statisConfirm","确认");
        words.put("star1","非常不满意");
        words.put("star2","不满意");
        words.put("star3","一般");
        words.put("star4","满意");
        words.put("star5","非常满意");
        words.put("helpGuides2", "");


        langCfg.put("zh_CN",words);
    }

    /**
     * Returns en until setChannelLangs receives a default that has a table. It need not equal the
     * code getLangWords looks up, because that method reads YzfCore instead of defLang.
     */
    public static String getDefaultLang(){
        return defLang;
    }

    /**
     * Returns the stored map itself, not a copy, so a caller that changes it alters the text every
     * later lookup for that code sees.
     */
    public static HashMap<String,String> getLangWords(){
        // The code comes from YzfCore, not from defLang or otherLangs. A code that setChannelLangs
        // rejected can still be looked up here if a table exists for it.
        String lang = YzfCore.getSDKLanguage();
        // There is no fallback to defLang: a code with no table, or null, yields null, so callers
        // must handle a missing table.
        return langCfg.get(lang);
    }

    /**
     * Each call stores its table under a different code, so the call order does not change the
     * result. Sixteen tables exist afterwards. Only the static block calls this, once per class
     * load.
     */
    private static void init(){

        createEnLang();
        createZhcnLang();
        createZhHKLang();
        createZhTWLang();
        createRuLang();
        createTrLang();
        createDeLang();
        createFrLang();
        createEsLang();
        createPtBRLang();
        createThLang();
        createIdLang();
        createViLang();
        createJaLang();
        createKoLang();
        createArLang();
    }

    /**
     * Makes a new list instead of clearing the old one. Since no reference to the list ever leaves
     * the class, the effect is the same: earlier entries are gone.
     */
    private static void reset(){
        defLang = DEFAULT_LANG;
        otherLangs = new ArrayList<>();
    }

    /**
     * Applies one channel's language settings, replacing any earlier ones. For example,
     * setChannelLangs("xx", ["fr", "fr", "zz", null]) leaves defLang at en and otherLangs as
     * ["fr", "fr"].
     */
    public static void setChannelLangs(String defaultLang,List<String> langs){

        // Resetting first means a second call replaces the first instead of adding to it. A
        // default that has no table falls back to en rather than keeping a previous choice.
        reset();

        // This containsKey check keeps the defLang invariant. A null or unknown default leaves en
        // in place, because HashMap.containsKey(null) is false here: no null key was ever put.
        if(langCfg.containsKey(defaultLang)){
            defLang = defaultLang;
        }

        // A null or empty list leaves otherLangs empty, so checkLangSupport returns false for
        // every code, including the default.
        if(langs != null && langs.size() > 0){

            for(String s:langs){
                // Codes with no table and null elements are dropped without any error. Duplicates
                // are kept, which does not change what checkLangSupport returns.
                if(langCfg.containsKey(s)){
                    otherLangs.add(s);
                }
            }
        }
    }

}
