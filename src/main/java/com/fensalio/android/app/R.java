package com.fensalio.android.app;

public final class R {
    private R() {}

    public static final class anim {
        public static final int fab_scale_down = 2130771996;
        public static final int fab_scale_up = 2130771997;
        public static final int fab_slide_in_from_left = 2130771998;
        public static final int fab_slide_in_from_right = 2130771999;
        public static final int fab_slide_out_to_left = 2130772000;
        public static final int fab_slide_out_to_right = 2130772001;
        public static final int hide_to_bottom = 2130772003;
        public static final int hold = 2130772004;
        public static final int jump_from_down = 2130772005;
        public static final int jump_to_down = 2130772006;
        public static final int pull_in_from_left = 2130772020;
        public static final int push_out_to_left = 2130772021;
        public static final int scale_down = 2130772022;
        public static final int scale_up = 2130772023;
        public static final int show_from_bottom = 2130772024;

        private anim() {}
    }
    public static final class array {
        public static final int emptyArray = 2130903040;
        public static final int listItems = 2130903041;

        private array() {}
    }
    public static final class attr {
        public static final int backgroundColor = 2130968646;
        public static final int enableSignature = 2130968996;
        public static final int fab_colorDisabled = 2130969046;
        public static final int fab_colorNormal = 2130969047;
        public static final int fab_colorPressed = 2130969048;
        public static final int fab_colorRipple = 2130969049;
        public static final int fab_elevationCompat = 2130969050;
        public static final int fab_hideAnimation = 2130969051;
        public static final int fab_label = 2130969052;
        public static final int fab_progress = 2130969053;
        public static final int fab_progress_backgroundColor = 2130969054;
        public static final int fab_progress_color = 2130969055;
        public static final int fab_progress_indeterminate = 2130969056;
        public static final int fab_progress_max = 2130969057;
        public static final int fab_progress_showBackground = 2130969058;
        public static final int fab_shadowColor = 2130969059;
        public static final int fab_shadowRadius = 2130969060;
        public static final int fab_shadowXOffset = 2130969061;
        public static final int fab_shadowYOffset = 2130969062;
        public static final int fab_showAnimation = 2130969063;
        public static final int fab_showShadow = 2130969064;
        public static final int fab_size = 2130969065;
        public static final int menu_animationDelayPerItem = 2130969385;
        public static final int menu_backgroundColor = 2130969386;
        public static final int menu_buttonSpacing = 2130969387;
        public static final int menu_buttonToggleAnimation = 2130969388;
        public static final int menu_colorNormal = 2130969389;
        public static final int menu_colorPressed = 2130969390;
        public static final int menu_colorRipple = 2130969391;
        public static final int menu_fab_hide_animation = 2130969392;
        public static final int menu_fab_label = 2130969393;
        public static final int menu_fab_show_animation = 2130969394;
        public static final int menu_fab_size = 2130969395;
        public static final int menu_icon = 2130969396;
        public static final int menu_labels_colorNormal = 2130969397;
        public static final int menu_labels_colorPressed = 2130969398;
        public static final int menu_labels_colorRipple = 2130969399;
        public static final int menu_labels_cornerRadius = 2130969400;
        public static final int menu_labels_customFont = 2130969401;
        public static final int menu_labels_ellipsize = 2130969402;
        public static final int menu_labels_hideAnimation = 2130969403;
        public static final int menu_labels_margin = 2130969404;
        public static final int menu_labels_maxLines = 2130969405;
        public static final int menu_labels_padding = 2130969406;
        public static final int menu_labels_paddingBottom = 2130969407;
        public static final int menu_labels_paddingLeft = 2130969408;
        public static final int menu_labels_paddingRight = 2130969409;
        public static final int menu_labels_paddingTop = 2130969410;
        public static final int menu_labels_position = 2130969411;
        public static final int menu_labels_showAnimation = 2130969412;
        public static final int menu_labels_showShadow = 2130969413;
        public static final int menu_labels_singleLine = 2130969414;
        public static final int menu_labels_style = 2130969415;
        public static final int menu_labels_textColor = 2130969416;
        public static final int menu_labels_textSize = 2130969417;
        public static final int menu_openDirection = 2130969418;
        public static final int menu_shadowColor = 2130969419;
        public static final int menu_shadowRadius = 2130969420;
        public static final int menu_shadowXOffset = 2130969421;
        public static final int menu_shadowYOffset = 2130969422;
        public static final int menu_showShadow = 2130969423;
        public static final int penColor = 2130969522;
        public static final int penSize = 2130969523;
        public static final int searchBackIcon = 2130969578;
        public static final int searchBackground = 2130969579;
        public static final int searchCloseIcon = 2130969580;
        public static final int searchSuggestionBackground = 2130969584;
        public static final int searchSuggestionIcon = 2130969585;
        public static final int searchVoiceIcon = 2130969587;

        private attr() {}
    }
    public static final class color {
        public static final int action = 2131099675;
        public static final int actionAlternated = 2131099676;
        public static final int azul = 2131099679;
        public static final int buttonRed = 2131099690;
        public static final int buttonYellow = 2131099691;
        public static final int cancel = 2131099694;
        public static final int cinza = 2131099699;
        public static final int cinzaDark = 2131099700;
        public static final int colorAccent = 2131099701;
        public static final int colorFiltro = 2131099702;
        public static final int colorPrimary = 2131099703;
        public static final int colorPrimaryDark = 2131099704;
        public static final int control_background = 2131099716;
        public static final int danger = 2131099717;
        public static final int dangerDarker = 2131099718;
        public static final int dark = 2131099719;
        public static final int darker = 2131099720;
        public static final int error40 = 2131099763;
        public static final int grid_state_focused = 2131099768;
        public static final int grid_state_pressed = 2131099769;
        public static final int headerColor = 2131099770;
        public static final int iconsSum = 2131099773;
        public static final int info = 2131099774;
        public static final int info40 = 2131099775;
        public static final int infoDarker = 2131099776;
        public static final int laranja = 2131099777;
        public static final int laranjaDark = 2131099778;
        public static final int light = 2131099779;
        public static final int light_background = 2131099780;
        public static final int list_divider = 2131099781;
        public static final int list_item_normal_state = 2131099782;
        public static final int list_item_selected_state = 2131099783;
        public static final int mainBgColor = 2131100196;
        public static final int penRoyalBlue = 2131100410;
        public static final int preto = 2131100411;
        public static final int primary10 = 2131100412;
        public static final int primary40 = 2131100413;
        public static final int primary90 = 2131100414;
        public static final int red = 2131100423;
        public static final int search_layover_bg = 2131100426;
        public static final int success = 2131100431;
        public static final int successDarker = 2131100432;
        public static final int tertiary10 = 2131100439;
        public static final int tertiary40 = 2131100440;
        public static final int tertiary90 = 2131100441;
        public static final int verde = 2131100444;
        public static final int vermelho = 2131100445;
        public static final int white = 2131100446;

        private color() {}
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int fab_margin = 2131165330;
        public static final int fab_size_mini = 2131165331;
        public static final int fab_size_normal = 2131165332;
        public static final int horizontal_page_margin = 2131165343;
        public static final int image_thumbnail_size = 2131165344;
        public static final int image_thumbnail_spacing = 2131165345;
        public static final int labels_text_size = 2131165349;
        public static final int list_padding = 2131165350;
        public static final int margin_huge = 2131165713;
        public static final int margin_large = 2131165714;
        public static final int margin_medium = 2131165715;
        public static final int margin_small = 2131165716;
        public static final int margin_tiny = 2131165717;
        public static final int nav_header_height = 2131165951;
        public static final int nav_header_vertical_spacing = 2131165952;
        public static final int pen_size = 2131165968;
        public static final int search_icon_padding = 2131165969;
        public static final int search_view_text_padding = 2131165970;
        public static final int shadow_width = 2131165971;
        public static final int slidingmenu_offset = 2131165972;
        public static final int text_size_large = 2131165973;
        public static final int text_size_medium = 2131165974;
        public static final int text_size_small = 2131165975;
        public static final int title_height = 2131165976;
        public static final int vertical_page_margin = 2131165985;

        private dimen() {}
    }
    public static final class drawable {
        public static final int account = 2131230840;
        public static final int add = 2131230841;
        public static final int alarm_on = 2131230842;
        public static final int background_fill = 2131230845;
        public static final int backup_branco = 2131230846;
        public static final int backup_preto = 2131230847;
        public static final int bg_visto_bo = 2131230848;
        public static final int bg_visto_boas_vindas = 2131230849;
        public static final int bg_visto_novo = 2131230850;
        public static final int book = 2131230851;
        public static final int botao_continuar_vistoria_andamento = 2131230852;
        public static final int btn_camera = 2131230853;
        public static final int btn_camera_ligada = 2131230854;
        public static final int btn_circle_not_selected = 2131230859;
        public static final int btn_circle_selected = 2131230860;
        public static final int btn_take_photo = 2131230865;
        public static final int button_circle_shape = 2131230866;
        public static final int calendario = 2131230867;
        public static final int calendario_icon = 2131230868;
        public static final int calendario_white = 2131230869;
        public static final int camera = 2131230870;
        public static final int camera_flash_auto = 2131230871;
        public static final int camera_flash_off = 2131230872;
        public static final int camera_flash_on = 2131230873;
        public static final int card_drawable = 2131230874;
        public static final int carro = 2131230875;
        public static final int carro_icon = 2131230876;
        public static final int chave = 2131230877;
        public static final int circle = 2131230878;
        public static final int codigo = 2131230879;
        public static final int color_cursor_white = 2131230880;
        public static final int contratante_vistoria = 2131230900;
        public static final int cursor = 2131230901;
        public static final int custom_cursor = 2131230902;
        public static final int date_range = 2131230903;
        public static final int descricao = 2131230904;
        public static final int done = 2131230910;
        public static final int done_outline = 2131230911;
        public static final int editar = 2131230912;
        public static final int email_icon = 2131230913;
        public static final int empty_photo = 2131230914;
        public static final int eraser = 2131230915;
        public static final int estilo_botao_azul_claro = 2131230916;
        public static final int estilo_botao_azul_escuro = 2131230917;
        public static final int estilo_botao_transparent_borda_arredondada = 2131230918;
        public static final int estilo_botao_verde_claro = 2131230919;
        public static final int estilo_botao_verde_escuro = 2131230920;
        public static final int event = 2131230921;
        public static final int fab_label_background = 2131230922;
        public static final int face = 2131230923;
        public static final int face_icon = 2131230924;
        public static final int filtro_limpo = 2131230925;
        public static final int filtro_selecionado = 2131230926;
        public static final int finalizado = 2131230927;
        public static final int font_donwload = 2131230928;
        public static final int frame_tela_inicio = 2131230929;
        public static final int gradiant = 2131230932;
        public static final int historico = 2131230933;
        public static final int ic_action_action_search = 2131230934;
        public static final int ic_action_info = 2131230935;
        public static final int ic_action_navigation_arrow_back = 2131230936;
        public static final int ic_action_navigation_arrow_back_inverted = 2131230937;
        public static final int ic_action_navigation_close = 2131230938;
        public static final int ic_action_navigation_close_inverted = 2131230939;
        public static final int ic_action_voice_search = 2131230940;
        public static final int ic_action_voice_search_inverted = 2131230941;
        public static final int ic_baseline_timer_off_24px = 2131230943;
        public static final int ic_camera_gravando = 2131230944;
        public static final int ic_delete_sweep_white = 2131230947;
        public static final int ic_directions_car = 2131230948;
        public static final int ic_edit = 2131230949;
        public static final int ic_flash_auto = 2131230950;
        public static final int ic_flash_off = 2131230951;
        public static final int ic_flash_on = 2131230952;
        public static final int ic_launcher_novo_visto_background = 2131230954;
        public static final int ic_menu = 2131230958;
        public static final int ic_menu_add = 2131230959;
        public static final int ic_menu_agenda = 2131230960;
        public static final int ic_menu_camera = 2131230961;
        public static final int ic_menu_gallery = 2131230962;
        public static final int ic_menu_help = 2131230963;
        public static final int ic_menu_info = 2131230964;
        public static final int ic_menu_manage = 2131230965;
        public static final int ic_menu_preferences = 2131230966;
        public static final int ic_menu_recent_history = 2131230967;
        public static final int ic_menu_send = 2131230968;
        public static final int ic_menu_share = 2131230969;
        public static final int ic_menu_slideshow = 2131230970;
        public static final int ic_power_settings_new = 2131230975;
        public static final int ic_stop_camera = 2131230977;
        public static final int ic_stop_white = 2131230978;
        public static final int ic_suggestion = 2131230979;
        public static final int ic_videocam_white = 2131230980;
        public static final int ic_visto_background = 2131230981;
        public static final int ic_whatsapp = 2131230982;
        public static final int ic_whatsapp_background = 2131230983;
        public static final int ic_whatsapp_foreground = 2131230984;
        public static final int ic_whatsapp_round = 2131230985;
        public static final int icon_logo_visto_azul = 2131230986;
        public static final int icon_logo_visto_azul_claro = 2131230987;
        public static final int icon_logo_visto_branca = 2131230988;
        public static final int icon_logo_visto_cinza = 2131230989;
        public static final int icon_logo_visto_principal = 2131230990;
        public static final int icone_contatos = 2131230991;
        public static final int icone_done = 2131230992;
        public static final int icone_sms = 2131230993;
        public static final int icone_telefone = 2131230994;
        public static final int import_export = 2131230995;
        public static final int inicio_novalogo = 2131230996;
        public static final int logo = 2131230997;
        public static final int logo_shape_fundo = 2131230998;
        public static final int logo_visto_azul = 2131230999;
        public static final int logo_visto_azul_claro = 2131231000;
        public static final int logo_visto_branca = 2131231001;
        public static final int logo_visto_cinza = 2131231002;
        public static final int logo_visto_principal = 2131231003;
        public static final int logout = 2131231004;
        public static final int lugar = 2131231005;
        public static final int menu_lateral = 2131231027;
        public static final int menu_opcoes = 2131231028;
        public static final int modeedit = 2131231029;
        public static final int money_sign = 2131231030;
        public static final int new_releases = 2131231069;
        public static final int pendencia = 2131231082;
        public static final int photogrid_list_selector = 2131231083;
        public static final int pin_number = 2131231084;
        public static final int progress = 2131231085;
        public static final int progress_bar_states = 2131231086;
        public static final int progress_fill = 2131231087;
        public static final int radio_not_selected = 2131231088;
        public static final int radio_selected = 2131231089;
        public static final int radio_style = 2131231090;
        public static final int rectangle_8 = 2131231091;
        public static final int refazer = 2131231092;
        public static final int rotacionar = 2131231093;
        public static final int round_button = 2131231094;
        public static final int round_corner_top = 2131231095;
        public static final int round_corner_white = 2131231096;
        public static final int roundcorner = 2131231097;
        public static final int roundcorner_button = 2131231098;
        public static final int roundcorner_button_black = 2131231099;
        public static final int search = 2131231100;
        public static final int searchcolor = 2131231101;
        public static final int settings = 2131231102;
        public static final int shopping_cart = 2131231103;
        public static final int side_nav_bar = 2131231104;
        public static final int sobre = 2131231105;
        public static final int swap_horiz = 2131231106;
        public static final int sync = 2131231107;
        public static final int tempo_vazio = 2131231108;
        public static final int thumb = 2131231110;
        public static final int thumb_up = 2131231111;
        public static final int ticket = 2131231112;
        public static final int time_off = 2131231113;
        public static final int vistoria = 2131231116;
        public static final int wireframe_v = 2131231117;
        public static final int work = 2131231118;
        public static final int work_white = 2131231119;

        private drawable() {}
    }
    public static final class id {
        public static final int LinearLayoutBotoes = 2131296261;
        public static final int ScrollView01 = 2131296269;
        public static final int ScrollView1 = 2131296270;
        public static final int acessoriosTitle = 2131296307;
        public static final int actionFiltrotela = 2131296310;
        public static final int actionSincronizar = 2131296311;
        public static final int action_confirmar_edicao_foto = 2131296320;
        public static final int action_confirmar_filtro = 2131296321;
        public static final int action_confirmar_minha_conta = 2131296322;
        public static final int action_confirmar_nova_vistoria = 2131296323;
        public static final int action_delete = 2131296326;
        public static final int action_empty_btn = 2131296328;
        public static final int action_finalizar_vistoria = 2131296329;
        public static final int action_limpar_edicao_foto = 2131296331;
        public static final int action_limpar_filtros = 2131296332;
        public static final int action_rotacionar = 2131296338;
        public static final int action_search = 2131296339;
        public static final int action_sincronizar = 2131296340;
        public static final int action_up_btn = 2131296342;
        public static final int action_voice_btn = 2131296343;
        public static final int anoCombustivelLabel = 2131296356;
        public static final int anoCombustivelTxt = 2131296357;
        public static final int autoCompleteModelo = 2131296365;
        public static final int avariadoChk = 2131296368;
        public static final int bg_visto_bo = 2131296374;
        public static final int botoes = 2131296376;
        public static final int btAvariasObs = 2131296382;
        public static final int btCancelar = 2131296383;
        public static final int btConfirmarFoto = 2131296384;
        public static final int btFinalizar = 2131296385;
        public static final int btIniciarGravacao = 2131296386;
        public static final int btOk = 2131296387;
        public static final int btPararGravacao = 2131296388;
        public static final int btRotacionar = 2131296389;
        public static final int btnAcessoriosContinuar = 2131296390;
        public static final int btnAvancarFotoVistoria = 2131296391;
        public static final int btnBackup = 2131296392;
        public static final int btnBkDados = 2131296393;
        public static final int btnCancelar = 2131296394;
        public static final int btnCancelarEvnio = 2131296395;
        public static final int btnCancelarVistoria = 2131296396;
        public static final int btnCodigo = 2131296397;
        public static final int btnCompartilhar = 2131296398;
        public static final int btnComprarPacote = 2131296399;
        public static final int btnConcluirVistoria = 2131296400;
        public static final int btnConectar = 2131296401;
        public static final int btnConfirmar = 2131296402;
        public static final int btnConfirmarCodigoVistoria = 2131296403;
        public static final int btnConfirmarContatoEnvioDadosSuporte = 2131296404;
        public static final int btnConfirmarEsqueciSenha = 2131296405;
        public static final int btnContinuarDadosVeiculo = 2131296406;
        public static final int btnData = 2131296407;
        public static final int btnDownloadModelos = 2131296408;
        public static final int btnEnviaVistoriaSelecionada = 2131296409;
        public static final int btnEnviarCodigo = 2131296410;
        public static final int btnFechar = 2131296411;
        public static final int btnFecharErro = 2131296412;
        public static final int btnFinalizado = 2131296413;
        public static final int btnGerarCodigo = 2131296414;
        public static final int btnGravar = 2131296415;
        public static final int btnHelp = 2131296416;
        public static final int btnNome = 2131296417;
        public static final int btnParar = 2131296418;
        public static final int btnPendentes = 2131296419;
        public static final int btnPlaca = 2131296420;
        public static final int btnRefazerFoto = 2131296421;
        public static final int btnRefazerVistoria = 2131296422;
        public static final int btnSaberMais = 2131296423;
        public static final int btnSincronizar = 2131296424;
        public static final int btnTrocar = 2131296425;
        public static final int btnVerLog = 2131296426;
        public static final int btnVistoriador = 2131296427;
        public static final int btnVistoriasRealizadas = 2131296428;
        public static final int btnVistoriasRefazer = 2131296429;
        public static final int btnVoltarInicio = 2131296430;
        public static final int btn_continua_vistoria = 2131296431;
        public static final int btn_criar_conta = 2131296432;
        public static final int btn_entrar = 2131296433;
        public static final int btn_nova_vistoria = 2131296434;
        public static final int buttonComecar = 2131296435;
        public static final int buttonLayout = 2131296436;
        public static final int buttonTracarRota = 2131296438;
        public static final int camcorder_preview = 2131296441;
        public static final int camera_preview = 2131296442;
        public static final int camera_top = 2131296443;
        public static final int camera_zoom_controls = 2131296444;
        public static final int card_view = 2131296446;
        public static final int card_view_footer = 2131296447;
        public static final int chassiLabel = 2131296457;
        public static final int chassiRemarcadoChk = 2131296458;
        public static final int chassiTxt = 2131296459;
        public static final int checkBox = 2131296460;
        public static final int checkZeroKm = 2131296461;
        public static final int codigoVistoria = 2131296471;
        public static final int compartilharLaudoEmail = 2131296473;
        public static final int compartilharLaudoWhatsapp = 2131296474;
        public static final int container = 2131296478;
        public static final int container2 = 2131296479;
        public static final int containerFinalizarVistoria = 2131296480;
        public static final int contrato = 2131296485;
        public static final int control = 2131296486;
        public static final int control_zoom = 2131296487;
        public static final int cpfCnpjText = 2131296491;
        public static final int cpfCnpjlabel = 2131296492;
        public static final int down = 2131296519;
        public static final int dpnAnoModelo = 2131296520;
        public static final int drawerLayout = 2131296529;
        public static final int drawer_layout = 2131296530;
        public static final int edtCodigoConfirmacao = 2131296538;
        public static final int edtCodigoVistoria = 2131296539;
        public static final int edtConfirmaSenha = 2131296540;
        public static final int edtConfirmacaoSenha = 2131296541;
        public static final int edtCpfCnpj = 2131296542;
        public static final int edtEmail = 2131296543;
        public static final int edtFone1 = 2131296544;
        public static final int edtFone2 = 2131296545;
        public static final int edtLogin = 2131296546;
        public static final int edtNome = 2131296547;
        public static final int edtNomeEmpresa = 2131296548;
        public static final int edtSenha = 2131296549;
        public static final int edtTelefone = 2131296550;
        public static final int emailRequerido = 2131296552;
        public static final int emailUsuario = 2131296553;
        public static final int end = 2131296555;
        public static final int enviarFotosTelaCompartilhamento = 2131296559;
        public static final int escolher_contratante = 2131296560;
        public static final int faBtnConfirmar = 2131296564;
        public static final int faBtnLimpar = 2131296565;
        public static final int fabCounter = 2131296566;
        public static final int fab_label = 2131296567;
        public static final int flActionButtonFinalizarFotoVistoria = 2131296579;
        public static final int flActionButtonNovaSolicitacaoVistoria = 2131296580;
        public static final int flEnviarDadosSuporte = 2131296581;
        public static final int flashBtn = 2131296582;
        public static final int fotoCamera = 2131296586;
        public static final int fotoViewer = 2131296587;
        public static final int fotoVistoria = 2131296588;
        public static final int foto_view = 2131296589;
        public static final int fragment_container = 2131296590;
        public static final int frame_2 = 2131296592;
        public static final int frame_3 = 2131296593;
        public static final int full = 2131296595;
        public static final int gridView = 2131296603;
        public static final int help_button1 = 2131296608;
        public static final int help_button2 = 2131296609;
        public static final int help_button3 = 2131296610;
        public static final int help_button4 = 2131296611;
        public static final int help_page_intro = 2131296612;
        public static final int icon = 2131296619;
        public static final int imageButtonSms = 2131296626;
        public static final int imageButtonSms2 = 2131296627;
        public static final int imageButtonTelefone = 2131296628;
        public static final int imageButtonTelefone2 = 2131296629;
        public static final int imageContato = 2131296630;
        public static final int imageView = 2131296631;
        public static final int imageView2 = 2131296632;
        public static final int imageViewTest = 2131296633;
        public static final int imageViewTest2 = 2131296634;
        public static final int imageViewTest3 = 2131296635;
        public static final int imageViewTest4 = 2131296636;
        public static final int imagemExemplo = 2131296637;
        public static final int imgSituacao = 2131296638;
        public static final int img_thumbnail = 2131296639;
        public static final int kitGnvChk = 2131296651;
        public static final int labeInformacao = 2131296652;
        public static final int label = 2131296653;
        public static final int labelAmbiente = 2131296654;
        public static final int labelAnoModelo = 2131296655;
        public static final int labelAnoVeiculo = 2131296656;
        public static final int labelAssinatura = 2131296657;
        public static final int labelAtualizarModelos = 2131296658;
        public static final int labelChassi = 2131296659;
        public static final int labelCidadeCompleto = 2131296660;
        public static final int labelCodeVersion = 2131296661;
        public static final int labelCpfCnpj = 2131296662;
        public static final int labelCpfCnpjCliente = 2131296663;
        public static final int labelDadosAgendamento = 2131296664;
        public static final int labelDadosCliente = 2131296665;
        public static final int labelDadosContato = 2131296666;
        public static final int labelDadosEndereco = 2131296667;
        public static final int labelDadosVeiculo = 2131296668;
        public static final int labelDataAgendamento = 2131296669;
        public static final int labelDirPath = 2131296670;
        public static final int labelDistanciaPonto = 2131296671;
        public static final int labelEmail = 2131296672;
        public static final int labelEmailCliente = 2131296673;
        public static final int labelEnderecoCompleto = 2131296674;
        public static final int labelFoto = 2131296675;
        public static final int labelFotoH1 = 2131296676;
        public static final int labelFotoH2 = 2131296677;
        public static final int labelFotoV1 = 2131296678;
        public static final int labelFotoV2 = 2131296679;
        public static final int labelModelo = 2131296680;
        public static final int labelNome = 2131296681;
        public static final int labelNomeCliente = 2131296682;
        public static final int labelNomeConfiguracao = 2131296683;
        public static final int labelNomeContratante = 2131296684;
        public static final int labelNomeUsuario = 2131296685;
        public static final int labelObs = 2131296686;
        public static final int labelObsCodigo = 2131296687;
        public static final int labelPlaca = 2131296688;
        public static final int labelPlacaVeiculo = 2131296689;
        public static final int labelRedeMovel = 2131296690;
        public static final int labelRedeWifi = 2131296691;
        public static final int labelTelefone = 2131296692;
        public static final int labelTelefoneCliente = 2131296693;
        public static final int labelTelefoneCliente2 = 2131296694;
        public static final int labelTextObs = 2131296695;
        public static final int labelTextObsCodigo = 2131296696;
        public static final int labelTipoHistorico = 2131296697;
        public static final int labelTurnoAgendamento = 2131296698;
        public static final int labelUsuarioLogado = 2131296699;
        public static final int labelVersao = 2131296700;
        public static final int labelVistoria = 2131296701;
        public static final int lblDataRealizacao = 2131296704;
        public static final int lblNomeAssociado = 2131296705;
        public static final int lblNomeContratante = 2131296706;
        public static final int lblNomeFoto = 2131296707;
        public static final int left = 2131296708;
        public static final int linearData = 2131296715;
        public static final int linearFinalizado = 2131296716;
        public static final int linearLayout = 2131296717;
        public static final int linearLayoutContato = 2131296718;
        public static final int linearLayoutEndereco = 2131296719;
        public static final int linearLayoutPendencias = 2131296720;
        public static final int linearLayoutResultadoLocalizador = 2131296721;
        public static final int linearLinha = 2131296722;
        public static final int linearLinhaObs = 2131296723;
        public static final int linearNome = 2131296724;
        public static final int linearPendente = 2131296725;
        public static final int linearPlaca = 2131296726;
        public static final int linerLayoutComboSituacao = 2131296727;
        public static final int linerLayoutComboVistoria = 2131296728;
        public static final int linerLayoutContratanteVistoria = 2131296729;
        public static final int linerLayoutDadosVeiculo = 2131296730;
        public static final int listGridView = 2131296731;
        public static final int listGridView2 = 2131296732;
        public static final int listViewArquivos = 2131296734;
        public static final int list_image_thumbnail = 2131296735;
        public static final int llBotoes = 2131296737;
        public static final int llCodigoCompartilhar = 2131296738;
        public static final int llFoto = 2131296739;
        public static final int llVideo = 2131296740;
        public static final int llayoutAssinatura = 2131296741;
        public static final int llayoutContrato = 2131296742;
        public static final int llvGravar = 2131296743;
        public static final int llvPainelHistorico = 2131296744;
        public static final int llvParar = 2131296745;
        public static final int localLabel = 2131296746;
        public static final int localSpinner = 2131296747;
        public static final int localizadorTxt = 2131296748;
        public static final int main = 2131296750;
        public static final int map = 2131296751;
        public static final int marcaVeiculoLabel = 2131296752;
        public static final int marcaVeiculoTxt = 2131296753;
        public static final int marquee = 2131296754;
        public static final int masking = 2131296756;
        public static final int menu_deslogado_list = 2131296780;
        public static final int menu_labels_right = 2131296781;
        public static final int middle = 2131296783;
        public static final int mini = 2131296784;
        public static final int modeloVeiculoLabel = 2131296785;
        public static final int modeloVeiculoTxt = 2131296786;
        public static final int name = 2131296818;
        public static final int nav_ajuda = 2131296819;
        public static final int nav_comprar_pacote = 2131296820;
        public static final int nav_contratante_vistoria = 2131296821;
        public static final int nav_gerar_codigo = 2131296822;
        public static final int nav_header_main = 2131296823;
        public static final int nav_historico = 2131296824;
        public static final int nav_meu_saldo = 2131296825;
        public static final int nav_minha_conta = 2131296826;
        public static final int nav_pendencias = 2131296827;
        public static final int nav_sair = 2131296828;
        public static final int nav_sobre = 2131296829;
        public static final int nav_view = 2131296830;
        public static final int nav_visto_2 = 2131296831;
        public static final int nav_vistorias_pendentes = 2131296832;
        public static final int nomeImagem = 2131296845;
        public static final int nomeProprietarioLabel = 2131296846;
        public static final int nomeProprietarioTxt = 2131296847;
        public static final int nomeUsuario = 2131296848;
        public static final int none = 2131296849;
        public static final int normal = 2131296850;
        public static final int observacoesFoto = 2131296855;
        public static final int observacoesLabel = 2131296856;
        public static final int observacoesTxt = 2131296857;
        public static final int odometroLabel = 2131296858;
        public static final int odometroTxt = 2131296859;
        public static final int pager = 2131296867;
        public static final int panelBt = 2131296868;
        public static final int panelRelativo = 2131296869;
        public static final int panel_take_photo = 2131296870;
        public static final int photo_area = 2131296881;
        public static final int placalabel = 2131296883;
        public static final int posicaoFotoLabel = 2131296885;
        public static final int progressBarButton = 2131296889;
        public static final int progressBarCircle = 2131296890;
        public static final int progressBarEnviando = 2131296891;
        public static final int progress_bar = 2131296892;
        public static final int progressbar = 2131296895;
        public static final int rectangle_8 = 2131296898;
        public static final int recycler_view = 2131296900;
        public static final int recycler_view_resultado_Pesquisa = 2131296901;
        public static final int relativeLayout1 = 2131296902;
        public static final int renavamLabel = 2131296903;
        public static final int renavamTxt = 2131296904;
        public static final int reporter = 2131296905;
        public static final int resultadoLocalizador = 2131296906;
        public static final int right = 2131296908;
        public static final int rl_item_list = 2131296912;
        public static final int rowVistoria = 2131296914;
        public static final int row_icon = 2131296915;
        public static final int row_title = 2131296917;
        public static final int scrollView = 2131296927;
        public static final int scrollView2 = 2131296928;
        public static final int scrollViewDadosVeiculo = 2131296929;
        public static final int searchTextView = 2131296931;
        public static final int search_layout = 2131296939;
        public static final int search_top_bar = 2131296943;
        public static final int search_view = 2131296944;
        public static final int search_view_historico = 2131296952;
        public static final int seekBarDias = 2131296960;
        public static final int signature_view = 2131296970;
        public static final int situacaoSpinner = 2131296972;
        public static final int situacaoVistoria = 2131296973;
        public static final int sliding_tabs = 2131296977;
        public static final int splashscreen = 2131296985;
        public static final int spnAnoModelo = 2131296988;
        public static final int start = 2131296997;
        public static final int suggestion_icon = 2131297007;
        public static final int suggestion_list = 2131297008;
        public static final int suggestion_text = 2131297009;
        public static final int swipeRefresh = 2131297011;
        public static final int tableAcessorios = 2131297013;
        public static final int tableBotaoEnviar = 2131297014;
        public static final int tableBotoes = 2131297015;
        public static final int tableRow = 2131297016;
        public static final int tableRowUsuarioLogado = 2131297017;
        public static final int tableRowVersaoCodigo = 2131297018;
        public static final int tempoFotosLabel = 2131297032;
        public static final int tempoVideo = 2131297033;
        public static final int text1 = 2131297036;
        public static final int text2 = 2131297037;
        public static final int text3 = 2131297038;
        public static final int text4 = 2131297039;
        public static final int textContratante = 2131297040;
        public static final int textData = 2131297041;
        public static final int textGravar = 2131297043;
        public static final int textNome = 2131297044;
        public static final int textParar = 2131297045;
        public static final int textView = 2131297050;
        public static final int textView10 = 2131297051;
        public static final int textView2 = 2131297052;
        public static final int textView3 = 2131297053;
        public static final int textView4 = 2131297054;
        public static final int textView5 = 2131297055;
        public static final int textView6 = 2131297056;
        public static final int textView8 = 2131297057;
        public static final int textViewData = 2131297058;
        public static final int textViewNome = 2131297059;
        public static final int textViewPlaca = 2131297060;
        public static final int text_view_button = 2131297064;
        public static final int textmsg = 2131297071;
        public static final int thumbnail = 2131297072;
        public static final int title = 2131297074;
        public static final int titleFinalizarVistoria = 2131297076;
        public static final int titleFinalizarVistoria2 = 2131297077;
        public static final int titleHistoricoVistoriaCodigo = 2131297078;
        public static final int toolbar = 2131297081;
        public static final int toolbar_container = 2131297082;
        public static final int topic_text = 2131297085;
        public static final int transparent_view = 2131297094;
        public static final int tvLabel = 2131297096;
        public static final int tvStatusEnvio = 2131297097;
        public static final int tv_movie = 2131297098;
        public static final int tv_recycler_view_item = 2131297099;
        public static final int txtAboutTitle = 2131297100;
        public static final int txtAmbiente = 2131297101;
        public static final int txtChassi = 2131297102;
        public static final int txtCode = 2131297103;
        public static final int txtCodigo = 2131297104;
        public static final int txtContratanteSelecionado = 2131297105;
        public static final int txtCpfCnpj = 2131297106;
        public static final int txtDirPath = 2131297107;
        public static final int txtEmail = 2131297108;
        public static final int txtErro = 2131297109;
        public static final int txtEsqueciMinhaSenha = 2131297110;
        public static final int txtExcecao = 2131297111;
        public static final int txtNome = 2131297112;
        public static final int txtNomePacote = 2131297113;
        public static final int txtNomeUsuario = 2131297114;
        public static final int txtPlaca = 2131297115;
        public static final int txtPosicaoFoto = 2131297116;
        public static final int txtRedeMovel = 2131297117;
        public static final int txtRedeWifi = 2131297118;
        public static final int txtTelefone = 2131297119;
        public static final int txtTelefoneContatoSuporte = 2131297120;
        public static final int txtTempoFotos = 2131297121;
        public static final int txtUsuarioLogado = 2131297122;
        public static final int txtVersao = 2131297123;
        public static final int txtViewTitle = 2131297124;
        public static final int txtZoom = 2131297125;
        public static final int up = 2131297129;
        public static final int video_view = 2131297132;
        public static final int video_viewer = 2131297133;
        public static final int viewPacotes = 2131297134;
        public static final int view_divider = 2131297135;
        public static final int viewpager = 2131297142;
        public static final int vistoriaLabel = 2131297145;
        public static final int vistoriaSpinner = 2131297146;
        public static final int vistoriaSpinnerAbout = 2131297147;
        public static final int voltarButton = 2131297148;
        public static final int zoomLabel = 2131297159;

        private id() {}
    }

    public static final class integer {
        public static final int num_cols = 2131361858;

        private integer() {}
    }

    public static final class layout {
        public static final int about = 2131492892;
        public static final int acessorios = 2131492893;
        public static final int actionbar = 2131492894;
        public static final int activity_recycler_view = 2131492895;
        public static final int autocomplete_row_layout = 2131492896;
        public static final int button_progressbar = 2131492897;
        public static final int cadastro_vistoriador_activity = 2131492898;
        public static final int cadastrosenha = 2131492899;
        public static final int camera = 2131492900;
        public static final int camera_activity = 2131492901;
        public static final int cameraactivity = 2131492902;
        public static final int cameraactivity_video = 2131492903;
        public static final int compartilhar_laudo = 2131492904;
        public static final int comprarpacote = 2131492905;
        public static final int consultar_vistoria = 2131492906;
        public static final int content_main = 2131492907;
        public static final int contratante_vistoria = 2131492908;
        public static final int counter_update = 2131492909;
        public static final int dadosveiculo = 2131492911;
        public static final int dadosvistoriacodigo = 2131492912;
        public static final int editorfoto = 2131492928;
        public static final int enviar_backup_suporte = 2131492929;
        public static final int esqueci_senha = 2131492930;
        public static final int exemplo_foto = 2131492931;
        public static final int filtro_historico = 2131492932;
        public static final int filtro_vistoria_pendente = 2131492933;
        public static final int finalizar_vistoria_codigo = 2131492934;
        public static final int finalizarvistoria = 2131492935;
        public static final int foto = 2131492936;
        public static final int foto_viewer = 2131492937;
        public static final int fragment_second = 2131492938;
        public static final int grid_item = 2131492939;
        public static final int grid_row_finalizar_vistoria = 2131492940;
        public static final int grid_row_layout = 2131492941;
        public static final int grid_row_layout_contratante = 2131492942;
        public static final int grid_row_thumbnail_detail = 2131492943;
        public static final int grid_row_thumbnail_detail_status = 2131492944;
        public static final int gridview = 2131492945;
        public static final int help = 2131492946;
        public static final int historico = 2131492947;
        public static final int historico_vistoria_codigo = 2131492948;
        public static final int ic_menu_overflow = 2131492949;
        public static final int image_detail_fragment = 2131492950;
        public static final int image_detail_pager = 2131492951;
        public static final int image_grid_fragment = 2131492952;
        public static final int inicio = 2131492953;
        public static final int item_listview = 2131492954;
        public static final int layout_toolbar = 2131492955;
        public static final int list = 2131492956;
        public static final int list_grid = 2131492957;
        public static final int localizador = 2131492958;
        public static final int login = 2131492959;
        public static final int main = 2131492965;
        public static final int map = 2131492966;
        public static final int menu = 2131492981;
        public static final int menu_deslogado_activity = 2131492982;
        public static final int menu_deslogado_listview = 2131492983;
        public static final int menu_listview = 2131492984;
        public static final int menuitems = 2131492985;
        public static final int meusaldo = 2131492986;
        public static final int minhaconta = 2131492987;
        public static final int nav_header_main = 2131493020;
        public static final int network = 2131493021;
        public static final int novavistoria = 2131493028;
        public static final int novavistoriacodigo = 2131493029;
        public static final int pendencias = 2131493030;
        public static final int quero_saber_mais_activity = 2131493031;
        public static final int recycler_view_card_footer = 2131493032;
        public static final int recycler_view_card_item = 2131493033;
        public static final int recycler_view_card_item_historico_vistoria_codigo = 2131493034;
        public static final int recycler_view_card_item_menu = 2131493035;
        public static final int recycler_view_card_item_refazer_vistoria_codigo = 2131493036;
        public static final int recycler_view_simple_item = 2131493037;
        public static final int refazer_vistoria_codigo = 2131493038;
        public static final int row = 2131493039;
        public static final int rowpacote = 2131493040;
        public static final int rowvistoria = 2131493041;
        public static final int scroll_textview = 2131493042;
        public static final int search_view = 2131493043;
        public static final int signature = 2131493047;
        public static final int signup = 2131493048;
        public static final int splash = 2131493049;
        public static final int suggest_item = 2131493050;
        public static final int tempo_esgotado = 2131493052;
        public static final int topic = 2131493053;
        public static final int video = 2131493054;
        public static final int video_activity = 2131493055;
        public static final int video_viewer = 2131493056;
        public static final int vistoria = 2131493057;
        public static final int vistoria_codigo = 2131493058;
        public static final int vistoria_codigo_detalhes = 2131493059;
        public static final int vistoria_historico_activity = 2131493060;
        public static final int vistoria_pendente_activity = 2131493061;

        private layout() {}
    }

    public static final class menu {
        public static final int main_drawer = 2131623936;
        public static final int menu_edicaofoto = 2131623937;
        public static final int menu_filtro_vistoria = 2131623938;
        public static final int menu_finalizarvistoria = 2131623939;
        public static final int menu_foto = 2131623940;
        public static final int menu_main = 2131623941;
        public static final int menu_minhaconta = 2131623942;
        public static final int menu_multi_select = 2131623943;
        public static final int menu_novavistoria = 2131623944;
        public static final int menu_pendencias = 2131623945;
        public static final int menu_searchview = 2131623946;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_visto = 2131689473;
        public static final int ic_visto_foreground = 2131689474;
        public static final int ic_visto_round = 2131689475;
        public static final int ic_whatsapp = 2131689476;
        public static final int ic_whatsapp_round = 2131689477;

        private mipmap() {}
    }

    public static final class string {
        public static final int about = 2131886107;
        public static final int about_help_topics = 2131886108;
        public static final int action_settings = 2131886109;
        public static final int app_name = 2131886111;
        public static final int compartilhar = 2131886141;
        public static final int continuar_vistoria_andamento = 2131886142;
        public static final int default_web_client_id = 2131886143;
        public static final int drawer_close = 2131886144;
        public static final int drawer_open = 2131886145;
        public static final int file_provider_authority = 2131886152;
        public static final int finalizar_vistoria = 2131886153;
        public static final int firebase_database_url = 2131886154;
        public static final int gcm_defaultSenderId = 2131886155;
        public static final int google_api_key = 2131886157;
        public static final int google_app_id = 2131886158;
        public static final int google_crash_reporting_api_key = 2131886159;
        public static final int google_storage_bucket = 2131886160;
        public static final int help_page_intro = 2131886161;
        public static final int help_page_intro_html = 2131886162;
        public static final int help_text_section1 = 2131886163;
        public static final int help_text_section2 = 2131886164;
        public static final int help_text_section3 = 2131886165;
        public static final int help_text_section4 = 2131886166;
        public static final int help_title_section1 = 2131886167;
        public static final int help_title_section2 = 2131886168;
        public static final int help_title_section3 = 2131886169;
        public static final int help_title_section4 = 2131886170;
        public static final int navigation_drawer_close = 2131886273;
        public static final int navigation_drawer_open = 2131886274;
        public static final int no_agents_message = 2131886275;
        public static final int no_help_available = 2131886276;
        public static final int no_network_connection_toast = 2131886277;
        public static final int nova_vistoria_codigo = 2131886278;
        public static final int project_id = 2131886284;
        public static final int search_hint = 2131886285;
        public static final int topic_section1 = 2131886293;
        public static final int topic_section2 = 2131886294;
        public static final int topic_section3 = 2131886295;
        public static final int topic_section4 = 2131886296;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131951625;
        public static final int AppTheme_AppBarOverlay = 2131951626;
        public static final int AppTheme_NoActionBar = 2131951627;
        public static final int AppTheme_PopupOverlay = 2131951628;
        public static final int AppTheme_Toolbar = 2131951629;
        public static final int AppTheme_Toolbar_Title = 2131951630;
        public static final int AppTheme_Toolbar_dd = 2131951631;
        public static final int AppThemeNoActionBar = 2131951632;
        public static final int BackGroundImageView = 2131951633;
        public static final int DrawerItemTextAppearance = 2131951909;
        public static final int HelpButton = 2131951910;
        public static final int HelpButton_Dark = 2131951911;
        public static final int MSV_ImageButton = 2131951912;
        public static final int MenuButtonsSmall = 2131951933;
        public static final int MenuButtonsSmall_Green = 2131951934;
        public static final int MenuButtonsStyle = 2131951935;
        public static final int MenuLabelsStyle = 2131951936;
        public static final int MontserratRegular = 2131951937;
        public static final int PhotoGridLayout = 2131951938;
        public static final int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131952170;
        public static final int cursorColor = 2131952737;
        public static final int style_btn_action = 2131952738;
        public static final int style_btn_action_cancelar = 2131952739;
        public static final int verticalTextStyle = 2131952740;

        private style() {}
    }

    public static final class styleable {
        public static final int[] FloatingActionButton = {
                android.R.attr.enabled,
                2130968654,
                2130968655,
                2130968690,
                2130968990,
                2130969007,
                2130969044,
                2130969045,
                R.attr.fab_colorDisabled,
                R.attr.fab_colorNormal,
                R.attr.fab_colorPressed,
                R.attr.fab_colorRipple,
                R.attr.fab_elevationCompat,
                R.attr.fab_hideAnimation,
                R.attr.fab_label,
                R.attr.fab_progress,
                R.attr.fab_progress_backgroundColor,
                R.attr.fab_progress_color,
                R.attr.fab_progress_indeterminate,
                R.attr.fab_progress_max,
                R.attr.fab_progress_showBackground,
                R.attr.fab_shadowColor,
                R.attr.fab_shadowRadius,
                R.attr.fab_shadowXOffset,
                R.attr.fab_shadowYOffset,
                R.attr.fab_showAnimation,
                R.attr.fab_showShadow,
                R.attr.fab_size,
                2130969135,
                2130969147,
                2130969377,
                2130969543,
                2130969568,
                2130969594,
                2130969602,
                2130969611,
                2130969866
        };
        public static final int FloatingActionButton_android_enabled = 0;
        public static final int FloatingActionButton_backgroundTint = 1;
        public static final int FloatingActionButton_backgroundTintMode = 2;
        public static final int FloatingActionButton_borderWidth = 3;
        public static final int FloatingActionButton_elevation = 4;
        public static final int FloatingActionButton_ensureMinTouchTargetSize = 5;
        public static final int FloatingActionButton_fabCustomSize = 6;
        public static final int FloatingActionButton_fabSize = 7;
        public static final int FloatingActionButton_fab_colorDisabled = 8;
        public static final int FloatingActionButton_fab_colorNormal = 9;
        public static final int FloatingActionButton_fab_colorPressed = 10;
        public static final int FloatingActionButton_fab_colorRipple = 11;
        public static final int FloatingActionButton_fab_elevationCompat = 12;
        public static final int FloatingActionButton_fab_hideAnimation = 13;
        public static final int FloatingActionButton_fab_label = 14;
        public static final int FloatingActionButton_fab_progress = 15;
        public static final int FloatingActionButton_fab_progress_backgroundColor = 16;
        public static final int FloatingActionButton_fab_progress_color = 17;
        public static final int FloatingActionButton_fab_progress_indeterminate = 18;
        public static final int FloatingActionButton_fab_progress_max = 19;
        public static final int FloatingActionButton_fab_progress_showBackground = 20;
        public static final int FloatingActionButton_fab_shadowColor = 21;
        public static final int FloatingActionButton_fab_shadowRadius = 22;
        public static final int FloatingActionButton_fab_shadowXOffset = 23;
        public static final int FloatingActionButton_fab_shadowYOffset = 24;
        public static final int FloatingActionButton_fab_showAnimation = 25;
        public static final int FloatingActionButton_fab_showShadow = 26;
        public static final int FloatingActionButton_fab_size = 27;
        public static final int FloatingActionButton_hideMotionSpec = 28;
        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 29;
        public static final int FloatingActionButton_maxImageSize = 30;
        public static final int FloatingActionButton_pressedTranslationZ = 31;
        public static final int FloatingActionButton_rippleColor = 32;
        public static final int FloatingActionButton_shapeAppearance = 33;
        public static final int FloatingActionButton_shapeAppearanceOverlay = 34;
        public static final int FloatingActionButton_showMotionSpec = 35;
        public static final int FloatingActionButton_useCompatPadding = 36;
        public static final int[] FloatingActionMenu = {
                R.attr.menu_animationDelayPerItem,
                R.attr.menu_backgroundColor,
                R.attr.menu_buttonSpacing,
                R.attr.menu_buttonToggleAnimation,
                R.attr.menu_colorNormal,
                R.attr.menu_colorPressed,
                R.attr.menu_colorRipple,
                R.attr.menu_fab_hide_animation,
                R.attr.menu_fab_label,
                R.attr.menu_fab_show_animation,
                R.attr.menu_fab_size,
                R.attr.menu_icon,
                R.attr.menu_labels_colorNormal,
                R.attr.menu_labels_colorPressed,
                R.attr.menu_labels_colorRipple,
                R.attr.menu_labels_cornerRadius,
                R.attr.menu_labels_customFont,
                R.attr.menu_labels_ellipsize,
                R.attr.menu_labels_hideAnimation,
                R.attr.menu_labels_margin,
                R.attr.menu_labels_maxLines,
                R.attr.menu_labels_padding,
                R.attr.menu_labels_paddingBottom,
                R.attr.menu_labels_paddingLeft,
                R.attr.menu_labels_paddingRight,
                R.attr.menu_labels_paddingTop,
                R.attr.menu_labels_position,
                R.attr.menu_labels_showAnimation,
                R.attr.menu_labels_showShadow,
                R.attr.menu_labels_singleLine,
                R.attr.menu_labels_style,
                R.attr.menu_labels_textColor,
                R.attr.menu_labels_textSize,
                R.attr.menu_openDirection,
                R.attr.menu_shadowColor,
                R.attr.menu_shadowRadius,
                R.attr.menu_shadowXOffset,
                R.attr.menu_shadowYOffset,
                R.attr.menu_showShadow
        };
        public static final int FloatingActionMenu_menu_animationDelayPerItem = 0;
        public static final int FloatingActionMenu_menu_backgroundColor = 1;
        public static final int FloatingActionMenu_menu_buttonSpacing = 2;
        public static final int FloatingActionMenu_menu_buttonToggleAnimation = 3;
        public static final int FloatingActionMenu_menu_colorNormal = 4;
        public static final int FloatingActionMenu_menu_colorPressed = 5;
        public static final int FloatingActionMenu_menu_colorRipple = 6;
        public static final int FloatingActionMenu_menu_fab_hide_animation = 7;
        public static final int FloatingActionMenu_menu_fab_label = 8;
        public static final int FloatingActionMenu_menu_fab_show_animation = 9;
        public static final int FloatingActionMenu_menu_fab_size = 10;
        public static final int FloatingActionMenu_menu_icon = 11;
        public static final int FloatingActionMenu_menu_labels_colorNormal = 12;
        public static final int FloatingActionMenu_menu_labels_colorPressed = 13;
        public static final int FloatingActionMenu_menu_labels_colorRipple = 14;
        public static final int FloatingActionMenu_menu_labels_cornerRadius = 15;
        public static final int FloatingActionMenu_menu_labels_customFont = 16;
        public static final int FloatingActionMenu_menu_labels_ellipsize = 17;
        public static final int FloatingActionMenu_menu_labels_hideAnimation = 18;
        public static final int FloatingActionMenu_menu_labels_margin = 19;
        public static final int FloatingActionMenu_menu_labels_maxLines = 20;
        public static final int FloatingActionMenu_menu_labels_padding = 21;
        public static final int FloatingActionMenu_menu_labels_paddingBottom = 22;
        public static final int FloatingActionMenu_menu_labels_paddingLeft = 23;
        public static final int FloatingActionMenu_menu_labels_paddingRight = 24;
        public static final int FloatingActionMenu_menu_labels_paddingTop = 25;
        public static final int FloatingActionMenu_menu_labels_position = 26;
        public static final int FloatingActionMenu_menu_labels_showAnimation = 27;
        public static final int FloatingActionMenu_menu_labels_showShadow = 28;
        public static final int FloatingActionMenu_menu_labels_singleLine = 29;
        public static final int FloatingActionMenu_menu_labels_style = 30;
        public static final int FloatingActionMenu_menu_labels_textColor = 31;
        public static final int FloatingActionMenu_menu_labels_textSize = 32;
        public static final int FloatingActionMenu_menu_openDirection = 33;
        public static final int FloatingActionMenu_menu_shadowColor = 34;
        public static final int FloatingActionMenu_menu_shadowRadius = 35;
        public static final int FloatingActionMenu_menu_shadowXOffset = 36;
        public static final int FloatingActionMenu_menu_shadowYOffset = 37;
        public static final int FloatingActionMenu_menu_showShadow = 38;
        public static final int[] MaterialSearchView = {
                android.R.attr.textColor,
                android.R.attr.textColorHint,
                android.R.attr.hint,
                android.R.attr.inputType,
                R.attr.searchBackIcon,
                R.attr.searchBackground,
                R.attr.searchCloseIcon,
                R.attr.searchSuggestionBackground,
                R.attr.searchSuggestionIcon,
                R.attr.searchVoiceIcon
        };
        public static final int MaterialSearchView_android_hint = 2;
        public static final int MaterialSearchView_android_inputType = 3;
        public static final int MaterialSearchView_android_textColor = 0;
        public static final int MaterialSearchView_android_textColorHint = 1;
        public static final int MaterialSearchView_searchBackIcon = 4;
        public static final int MaterialSearchView_searchBackground = 5;
        public static final int MaterialSearchView_searchCloseIcon = 6;
        public static final int MaterialSearchView_searchSuggestionBackground = 7;
        public static final int MaterialSearchView_searchSuggestionIcon = 8;
        public static final int MaterialSearchView_searchVoiceIcon = 9;
        public static final int[] signature = {
                R.attr.backgroundColor,
                R.attr.enableSignature,
                R.attr.penColor,
                R.attr.penSize
        };
        public static final int signature_backgroundColor = 0;
        public static final int signature_enableSignature = 1;
        public static final int signature_penColor = 2;
        public static final int signature_penSize = 3;

        private styleable() {}
    }

    public static final class xml {
        public static final int file_provider_paths = 2132082688;
        public static final int main = 2132082689;
        public static final int searchable = 2132082690;

        private xml() {}
    }
}
